package com.alnolix.cms.businessobjects;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Status of a connector and of its connections.
 *
 */
public class ConnectorInfo implements Serializable
{

  private String name;
  private boolean isActive;
  private List<ConnectionInfo> connectionInfo;

  public ConnectorInfo(final String connectorName, final boolean isActive, final List<ConnectionInfo> connectionInfo)
  {
    this.name = connectorName;
    this.isActive = isActive;
    // Stored by reference; the only protection is the wrapper getConnectionInfo adds.
    this.connectionInfo = connectionInfo;
  }

  public String getName()
  {
    return this.name;
  }

  public List<ConnectionInfo> getConnectionInfo()
  {
    // A new read-only view on each call. A null list, as after the no-arg constructor, throws
    // NullPointerException here.
    return Collections.unmodifiableList(this.connectionInfo);
  }

  public boolean isActive()
  {
    return isActive;
  }

  /**
   * Constructor.
   *
   */
  public ConnectorInfo()
  {
  }

  /**
   * Sets the connectorName
   *
   * @param connectorName The connectorName to set
   */
  public void setName(final String connectorName)
  {
    this.name = connectorName;
  }

  /**
   * Sets the connectionInfo
   *
   * @param connectionInfo The connectionInfo to set
   */
  public void setConnectionInfo(final List<ConnectionInfo> connectionInfo)
  {
    this.connectionInfo = connectionInfo;
  }

  /**
   * Sets isActive
   *
   * @param isActive The isActive to set
   */
  public void setActive(final boolean isActive)
  {
    this.isActive = isActive;
  }

}
