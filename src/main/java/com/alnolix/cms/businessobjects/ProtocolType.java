/*
 * Serializable description of a protocol type: its name and a read-only map from property name to
 * PropertyType.
 */
package com.alnolix.cms.businessobjects;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * A Protocol Type object represents a Protocol Type available
 * within the CMS.
 */
public class ProtocolType implements Serializable
{

	private String name;
        private Map<String, PropertyType> properties;

	public ProtocolType(String name, Map<String, PropertyType> properties)
        {
		this.name = name;
		// unmodifiableMap keeps a view of the caller's map, not a copy, and rejects null with
		// NullPointerException.
		this.properties = Collections.unmodifiableMap(properties);
	}

	public String getName()
        {
		return name;
	}

        public Map<String, PropertyType> getProperties()
        {
          return properties;
        }

    /**
     * Constructor.
     *
     */
    public ProtocolType()
    {
    }

	public void setName(String name) 
        {
		this.name = name;
	}

	public void setProperties(Map<String, PropertyType> properties)
        {
		// Replaces the whole map; single entries cannot be changed through getProperties, whose
		// result throws UnsupportedOperationException on put.
		this.properties = Collections.unmodifiableMap(properties);
	}

}
