/*
 * Serializable value holding an application's type and its string properties, which are only
 * exposed as a read-only view.
 */
package com.alnolix.cms.businessobjects;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * An Application object represents an Application object configured within
 * the CMS.
 */
public class Application implements Serializable
{

	private String type;
        private Map<String, String> properties;

	public Application(String type, Map<String, String> properties)
        {
		this.type = type;
		// unmodifiableMap wraps the map without copying it, so changes made through the caller's
		// own reference still show here; a null map throws NullPointerException.
		this.properties = Collections.unmodifiableMap(properties);
	}

	public String getType()
        {
		return type;
	}

        public Map<String, String> getProperties()
        {
          // Null after the no-argument constructor until setProperties is called.
          return properties;
        }

    /**
     * Constructor.
     *
     */
    public Application()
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
