/*
 * Keeps values parsed from XML in a sorted map that subclasses read back by key. The static helper
 * fills the map from the parser's current element, using the attribute names set earlier with
 * setAttributeKeys.
 */
package com.quasatec.gametimelibrary.apimodel;

import java.io.Serializable;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base model that keeps parsed values in a sorted map.
 */
public abstract class ApiModel implements Serializable {
	private static final long serialVersionUID = -1679585441788022560L;
	/**
	 * Natural ordering applies, so every key put here must be comparable with the others (for
	 * example, all Strings). A null key or mixed key types make put throw.
	 */
	protected final TreeMap<Object, Object> map = new TreeMap<Object, Object>();
    /**
     * Starts empty, so the static copy stores nothing until setAttributeKeys is called.
     */
    private String[] attributeKeys = new String[0];

    /**
     * Copies every known attribute from the current parser element into the model;
     * missing attributes are stored as empty strings.
     */
    public static void getAllAttributesForApiModel(XmlPullParser xml, ApiModel apiModel) {
        for (String attribName : apiModel.getAttributeKeys()) {
            final String attribValue = xml.getAttributeValue(null, attribName);
            if (attribValue != null) {
                apiModel.put(attribName, attribValue);
            } else {
                apiModel.put(attribName, "");
            }
        }
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public final void setAttributeKeys(String[] attributeKeys) {
        this.attributeKeys = attributeKeys;
    }

    public final String[] getAttributeKeys() {
        return attributeKeys;
    }

    public String getString(Object key) {
        // Throws ClassCastException when the stored value is not a String, and returns null for an
        // absent key.
        return (String) map.get(key);
    }

    public Object put(Object key, Object object) {
        return map.put(key, object);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{map: " + map + "}";
    }

}
