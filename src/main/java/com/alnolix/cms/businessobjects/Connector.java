package com.alnolix.cms.businessobjects;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A Connector object represents a connector object configured within
 * the CMS.
 */
public class Connector implements Serializable
{

	private String name;
	private String type;
	private String description;
	private boolean active;
        private Map<String, String> properties;
	private Application application;
	private List<Protocol> protocols;

	public Connector(String name, String type, String description, 
		Map<String, String> properties, Application application, 
		List<Protocol> protocols, boolean active)
        {
		this.name = name;
		this.type = type;
		this.description = description;
		// Both collections are wrapped, not copied. Later changes to the caller's map or list show
		// through, and null for either throws NullPointerException.
		this.properties = Collections.unmodifiableMap(properties);
		// The Application is stored by reference and stays mutable through its setters.
		this.application = application;
		this.protocols = Collections.unmodifiableList(protocols);
		this.active = active;
	}

	public String getName()
        {
		return name;
	}

	public String getType() 
        {
		return type;
	}

	public String getDescription()
        {
		return description;
	}

	public boolean isActive()
        {
		return active;
	}

        public Map<String, String> getProperties()
        {
          return properties;
        }

	public Application getApplication()
        {
		return application;
	}

	public List<Protocol> getProtocols()
        {
	  // Read-only view; to add or remove a protocol, pass a new list to setProtocols.
	  return protocols;
	}

    /**
     * Constructor.
     *
     */
    public Connector()
    {}

  /**
   * Sets the name of the connector
   *
   * @param name The connector name to set
   */
	public void setName(String name)
        {
		this.name = name;
	}

  /**
   * Sets the type of the connector
   *
   * @param type The type of the connector
   */
	public void setType(String type) 
        {
		this.type = type;
	}

  /**
   * Sets the description of the connector
   *
   * @param description The description of the connector
   */
	public void setDescription(String description)
        {
		this.description = description;
	}

  /**
   * Activates or disables the connector
   *
   * @param active Activates the Connector if true else disables it.
   */
	public void setActive(boolean active) 
        {
		this.active = active;
	}

  /**
   * Sets the additional properties for the connector
   *
   * @param properties The additional properties for the connector
   */
	public void setProperties(Map<String, String> properties)
        {
		// Same wrapping as the constructor. After the no-arg constructor, properties and protocols
		// stay null until these setters run.
		this.properties = Collections.unmodifiableMap(properties);
	}

  /**
   * Sets the application for the connector
   *
   * @param application The application for the connector
   */
	public void setApplication(Application application)
        {
		this.application = application;
	}

  /**
   * Sets the protocols for the connector
   *
   * @param protocols The protocols for the connector
   */
	public void setProtocols(List<Protocol> protocols)
        {
		this.protocols = Collections.unmodifiableList(protocols);
	}



}
