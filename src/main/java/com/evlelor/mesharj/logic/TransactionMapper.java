package com.evlelor.mesharj.logic;

import com.evlelor.mesharj.model.SharjRequest;
import com.evlelor.mesharj.logic.a.ErrorListener;
import com.evlelor.mesharj.logic.a.StatusClient;
import com.evlelor.mesharj.logic.a.StatusInfo;
import com.evlelor.mesharj.logic.a.StatusInfoList;

import java.util.ArrayList;
import java.util.List;

public class TransactionMapper
    implements ErrorListener
{

    public TransactionMapper()
    {
    }

    public List getItems(int i, String s)
    {
        StatusInfoList statusinfolist = (new StatusClient()).getStatus(i, s);
        ArrayList arraylist = new ArrayList();
        // A fault, an empty reply or a network error gives no status list, and so an empty list.
        if(statusinfolist == null)
            return arraylist;
        for(StatusInfo statusinfo : (Iterable<StatusInfo>)statusinfolist)
        {
            SharjRequest sharjrequest = new SharjRequest();
            sharjrequest.setUserId(statusinfo.authority);
            sharjrequest.setToken(statusinfo.chargeType);
            sharjrequest.setMobile(statusinfo.expireDate);
            sharjrequest.setPin(statusinfo.groupId);
            sharjrequest.setOperator(statusinfo.message);
            sharjrequest.setPrice(statusinfo.mobileNo);
            sharjrequest.setSerial(statusinfo.operator);
            sharjrequest.setBankCode(statusinfo.password);
            sharjrequest.setPriceId(statusinfo.paymentId);
            sharjrequest.setTitle(statusinfo.pin);
            sharjrequest.setMessage(statusinfo.price);
            sharjrequest.setStatus(statusinfo.productCode);
            sharjrequest.setDate(statusinfo.serial);
            sharjrequest.setTime(statusinfo.siteAddress);
            sharjrequest.setReference(statusinfo.siteName);
            sharjrequest.setCount(statusinfo.status);
            arraylist.add(sharjrequest);
        }

        return arraylist;
    }

    @Override
    public void onError(Exception exception)
    {
    }
}
