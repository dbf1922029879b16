// Stand-in for ksoap2's HeaderProperty: the type of an extra HTTP request header (the app passes none).
package org.ksoap2;

/**
 * Empty here; ksoap2's holds a header's key and value.
 */
public class HeaderProperty {
}
