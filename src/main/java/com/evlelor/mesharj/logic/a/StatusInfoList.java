/*
 * Holds the StatusInfo records of one GetStatus result in a Vector and presents them to ksoap2 as
 * an indexed list of ResultGetStatus elements.
 */
package com.evlelor.mesharj.logic.a;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class StatusInfoList extends Vector implements KvmSerializable {
    public StatusInfoList() {

    }

    public StatusInfoList(SoapObject soapObject) {
        if (soapObject == null) return;
        int count = soapObject.getPropertyCount();
        // Only children whose class is exactly SoapObject become entries; primitive and null
        // children are skipped, so the size can be smaller than the child count.
        for (int i = 0; i < count; i++) {
            Object obj = soapObject.getProperty(i);
            if (obj != null && obj.getClass().equals(SoapObject.class)) {
                SoapObject item = (SoapObject) soapObject.getProperty(i);
                add(new StatusInfo(item));
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        // Delegates to Vector.get, which throws ArrayIndexOutOfBoundsException for an index
        // outside 0 to size minus 1.
        return get(index);
    }

    @Override
    public int getPropertyCount() {
        return size();
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Every entry gets the same name and type, whatever its index.
        info.name = "ResultGetStatus";
        info.type = StatusInfo.class;

    }

    @Override
    public void setProperty(int index, Object value) {

    }
}
