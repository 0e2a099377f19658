/*
 * Serializable value for one configured protocol: its type and its string properties, exposed only
 * as a read-only map.
 */
package com.alnolix.cms.businessobjects;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * A Protocol object represents a protocol object configured within
 * the CMS.
 */
public class Protocol implements Serializable
{

	private String type;
        private Map<String, String> properties;

	public Protocol(String type, Map<String, String> properties)
        {
		this.type = type;
		// The wrapper shares the caller's map rather than copying it, and a null map throws
		// NullPointerException.
		this.properties = Collections.unmodifiableMap(properties);
	}

	public String getType()
        {
		return type;
	}

        public Map<String, String> getProperties()
        {
          // Null when built by the no-argument constructor until setProperties supplies a map.
          return properties;
        }

    /**
     * Constructor.
     *
     */
    public Protocol()
    {
    }

	public void setType(String type) 
        {
		this.type = type;
	}

	public void setProperties(Map<String, String> properties)
        {
		this.properties = Collections.unmodifiableMap(properties);
	}


}
