/*
 * Fetches the status records for a transaction and request id through StatusClient and copies each
 * one into a SharjRequest, keeping the order in which the status list gives them. It also acts as
 * an ErrorListener whose onError is empty, so any error delivered to it is dropped.
 */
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

    /**
     * A new StatusClient is made on every call; the 16 fields of each StatusInfo are copied one to
     * one, so a new field in StatusInfo is not carried over unless a setter call is added here.
     */
    public List getItems(int transactionId, String requestId)
    {
        StatusInfoList statusinfolist = (new StatusClient()).getStatus(transactionId, requestId);
        ArrayList arraylist = new ArrayList();
        // A fault, an empty reply or a network error gives no status list, and so an empty list.
        if(statusinfolist == null)
            return arraylist;
        // The unchecked cast relies on StatusInfoList being iterable over StatusInfo elements;
        // otherwise it fails at run time.
        for(StatusInfo statusinfo : (Iterable<StatusInfo>)statusinfolist)
        {
            SharjRequest sharjrequest = new SharjRequest();
            sharjrequest.setAuthority(statusinfo.authority);
            sharjrequest.setChargeType(statusinfo.chargeType);
            sharjrequest.setExpireDate(statusinfo.expireDate);
            sharjrequest.setGroupId(statusinfo.groupId);
            sharjrequest.setMessage(statusinfo.message);
            sharjrequest.setMobileNo(statusinfo.mobileNo);
            sharjrequest.setOperator(statusinfo.operator);
            sharjrequest.setPassword(statusinfo.password);
            sharjrequest.setPaymentId(statusinfo.paymentId);
            sharjrequest.setPin(statusinfo.pin);
            sharjrequest.setPrice(statusinfo.price);
            sharjrequest.setProductCode(statusinfo.productCode);
            sharjrequest.setSerial(statusinfo.serial);
            sharjrequest.setSiteAddress(statusinfo.siteAddress);
            sharjrequest.setSiteName(statusinfo.siteName);
            sharjrequest.setStatus(statusinfo.status);
            arraylist.add(sharjrequest);
        }

        return arraylist;
    }

    /**
     * Left empty: errors passed to this listener are neither logged nor passed on.
     */
    @Override
    public void onError(Exception exception)
    {
    }
}
