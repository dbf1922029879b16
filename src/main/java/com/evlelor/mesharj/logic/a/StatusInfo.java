/*
 * Turns one status record from a SOAP response into plain fields and exposes the same fields back
 * to ksoap2 by index. The SoapObject constructor reads each named child element into its field.
 * getProperty, getPropertyCount and getPropertyInfo describe those fields in one fixed order of
 * sixteen, from index 0 (Status) to index 15 (MobileNo). StatusInfoList builds one instance per
 * child record. Any change to the field set must be made in the constructor, in both switch
 * statements and in the count together.
 */
package com.evlelor.mesharj.logic.a;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implementing KvmSerializable lets ksoap2 walk the fields by index, reading each value from
 * getProperty and its element name and type from getPropertyInfo.
 */
public class StatusInfo implements KvmSerializable {
    /**
     * Stays 0 when the response has no Status element, so a real 0 cannot be told apart from a
     * missing value.
     */
    public int status;
    public String message;
    public String pin;
    public String serial;
    public String productCode;
    public String chargeType;
    public String price;
    public String operator;
    public String siteAddress;
    public String expireDate;
    public String password;
    public String siteName;
    public String groupId;
    /**
     * Like status, an int that keeps its default 0 when PaymentID is absent.
     */
    public int paymentId;
    public String authority;
    public String mobileNo;

    /**
     * Leaves every String field null and both int fields 0.
     */
    public StatusInfo() {
    }

    /**
     * Every block below follows one pattern. If the element is present and its class is exactly
     * SoapPrimitive, its text form is stored. If ksoap2 has already turned it into a Java String,
     * or a Number for the two int fields, it is stored as is. Otherwise the field keeps its
     * default. Element names are compared as written, so they must match the service's names
     * exactly, including case.
     */
    public StatusInfo(SoapObject soapObject) {
        // A null record yields an object with all defaults instead of throwing.
        if (soapObject == null) return;
        if (soapObject.hasProperty("Status")) {
            Object obj = soapObject.getProperty("Status");
            // Only an object whose class is exactly SoapPrimitive takes this branch; anything else
            // is tested against Number below.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                // Parses the text form, so an element reading "1" gives status 1. Text that is not
                // a whole number throws NumberFormatException out of the constructor;
                // StatusClient.getStatus catches it and reports it to its listener.
                status = Integer.parseInt(primitive.toString());
            } else if (obj != null && obj instanceof Number) {
                // Taken only when the value has already been decoded into a Java Number instead of
                // a SoapPrimitive.
                status = (Integer) obj;
            }
        }
        // String fields from here on are copied as text with no parsing, so a missing element
        // leaves the field null.
        if (soapObject.hasProperty("Message")) {
            Object obj = soapObject.getProperty("Message");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                message = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                message = (String) obj;
            }
        }
        if (soapObject.hasProperty("Pin")) {
            Object obj = soapObject.getProperty("Pin");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                pin = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                pin = (String) obj;
            }
        }
        if (soapObject.hasProperty("Serial")) {
            Object obj = soapObject.getProperty("Serial");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                serial = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                serial = (String) obj;
            }
        }
        if (soapObject.hasProperty("ProductCode")) {
            Object obj = soapObject.getProperty("ProductCode");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                productCode = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                productCode = (String) obj;
            }
        }
        if (soapObject.hasProperty("ChargeType")) {
            Object obj = soapObject.getProperty("ChargeType");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                chargeType = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                chargeType = (String) obj;
            }
        }
        if (soapObject.hasProperty("Price")) {
            Object obj = soapObject.getProperty("Price");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                price = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                price = (String) obj;
            }
        }
        if (soapObject.hasProperty("Operator")) {
            Object obj = soapObject.getProperty("Operator");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                operator = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                operator = (String) obj;
            }
        }
        if (soapObject.hasProperty("SiteAddress")) {
            Object obj = soapObject.getProperty("SiteAddress");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                siteAddress = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                siteAddress = (String) obj;
            }
        }
        if (soapObject.hasProperty("ExpireDate")) {
            Object obj = soapObject.getProperty("ExpireDate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                expireDate = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                expireDate = (String) obj;
            }
        }
        if (soapObject.hasProperty("Password")) {
            Object obj = soapObject.getProperty("Password");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                password = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                password = (String) obj;
            }
        }
        if (soapObject.hasProperty("SiteName")) {
            Object obj = soapObject.getProperty("SiteName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                siteName = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                siteName = (String) obj;
            }
        }
        if (soapObject.hasProperty("GroupID")) {
            Object obj = soapObject.getProperty("GroupID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                groupId = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                groupId = (String) obj;
            }
        }
        // PaymentID is the second and last numeric element; it is handled like Status, while every
        // other element is kept as a string.
        if (soapObject.hasProperty("PaymentID")) {
            Object obj = soapObject.getProperty("PaymentID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                // Same parsing as Status: a value of "42" gives paymentId 42, and non-numeric text
                // throws NumberFormatException.
                paymentId = Integer.parseInt(primitive.toString());
            } else if (obj != null && obj instanceof Number) {
                paymentId = (Integer) obj;
            }
        }
        if (soapObject.hasProperty("Authority")) {
            Object obj = soapObject.getProperty("Authority");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                authority = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                authority = (String) obj;
            }
        }
        if (soapObject.hasProperty("MobileNo")) {
            Object obj = soapObject.getProperty("MobileNo");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                mobileNo = primitive.toString();
            } else if (obj != null && obj instanceof String) {
                mobileNo = (String) obj;
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        // The index order here must match getPropertyInfo, so that the value at index i is the one
        // described there under the name for i.
        switch (index) {
            case 0:
                // The int is autoboxed to an Integer; the same happens for paymentId at index 13.
                return status;
            case 1:
                return message;
            case 2:
                return pin;
            case 3:
                return serial;
            case 4:
                return productCode;
            case 5:
                return chargeType;
            case 6:
                return price;
            case 7:
                return operator;
            case 8:
                return siteAddress;
            case 9:
                return expireDate;
            case 10:
                return password;
            case 11:
                return siteName;
            case 12:
                return groupId;
            case 13:
                return paymentId;
            case 14:
                return authority;
            case 15:
                return mobileNo;
        }
        // Any index outside 0 to 15 returns null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases handled in getProperty and getPropertyInfo; ksoap2 asks
        // for indices from 0 up to one less than this.
        return 16;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Fills the caller's PropertyInfo with the element name and type for the index, using the
        // same names the constructor reads. An instance written out this way produces the elements
        // it would parse back. An index outside 0 to 15 leaves info untouched.
        switch (index) {
            case 0:
                // Only Status and PaymentID are declared as integers; every other index is
                // declared as a string.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Status";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Message";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Pin";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Serial";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ProductCode";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ChargeType";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Price";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Operator";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SiteAddress";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ExpireDate";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Password";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SiteName";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "GroupID";
                break;
            case 13:
                // INTEGER_CLASS here matches the int paymentId returned at index 13.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "PaymentID";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Authority";
                break;
            case 15:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "MobileNo";
                break;
        }

    }

    @Override
    public void setProperty(int index, Object value) {

    }
}
