package com.alnolix.cms.api;

import com.alnolix.cms.businessobjects.ApplicationType;
import com.alnolix.cms.businessobjects.CmsException;
import com.alnolix.cms.businessobjects.Connector;
import com.alnolix.cms.businessobjects.ConnectorInfo;
import com.alnolix.cms.businessobjects.ConnectorType;
import com.alnolix.cms.businessobjects.ProtocolType;
import com.alnolix.gws.spi.PermissionAnnotation;
import com.alnolix.gws.spi.ServiceSpi;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This service allows user of the Connector Management Plugin to add, modify,
 * and remove connector within the CMS. It also allows for other metadata associated
 * with the CMS and its components to be discovered.
 */
@PermissionAnnotation(classname = "com.alnolix.cms.server.security.CmsPermission")
public interface ConnectorManagerService extends ServiceSpi
{
  /**
   * The name of this Service to be used by RMI.
   */
  public static final String SERVICE_NAME = "ConnectorManagerService";

  /**
   * Force a reinitialization of the CMS.
   *
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if a CMS related exception occurs.
   */
  void reinitialise() throws RemoteException, CmsException;

  /**
   * Retrieve a connector by name.
   *
   * @param name The name of the connector
   * @return The connector object
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if the CMS could not inspect the connector.
   */
  Connector getConnector(String name) throws RemoteException, CmsException;

  /**
   * Get a list of all the connectors configured in the CMS.
   *
   * @return A list of all connectors.
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if a CMS related exception occurs.
   */
  List<Connector> getConnectors() throws RemoteException, CmsException;

  /**
   * Add a connector to the CMS.
   *
   * @param connector The connector object
   *
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if the connector could not be configured.
   */
  void addConnector(Connector connector) throws RemoteException,
          CmsException;

  /**
   * Update a connector in the CMS.
   *
   * @param connectorName The name of the connector to be modified
   * @param connector The connector object to replace the previous one
   *
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if the connector could not be configured.
   */
  void updateConnector(String connectorName, Connector connector)
          throws RemoteException, CmsException;

  /**
   * Remove a connector from the CMS.
   *
   * @param name The name of the connector
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if the connector could not be removed or did not exist.
   */
  void removeConnector(String name)
          throws RemoteException, CmsException;

  /**
   * Checks whether a connector is active within the CMS.
   *
   * @param name The name of the connector
   * @return True if the connector is active, or false otherwise
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if a CMS related exception has occurred.
   */
  boolean isConnectorActive(String name) throws RemoteException, CmsException;

  /**
   * Activates a connector that has been previously added to CMS.
   *
   * @param name The name of the connector to be activated.
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if the connector has not been previously added to the CMS.
   */
  void activateConnector(String name) throws RemoteException, CmsException;

  /**
   * Deactivates a connector previously added to CMS.
   *
   * @param name The name of the connector to be deactivated
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if the connector has not been previously added to the CMS.
   */
  void deactivateConnector(String name) throws RemoteException, CmsException;

  /**
   * Get a list of all connector types.
   *
   * @return A list of all connector types.
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if the types could not be retrieved.
   */
  List<ConnectorType> getConnectorTypes() throws RemoteException, CmsException;

  /**
   * Get a list of all application types.
   *
   * @return A list of all application types.
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if the types could not be retrieved.
   */
  List<ApplicationType> getApplicationTypes() throws RemoteException,
          CmsException;

  /**
   * Get a list of all protocol types.
   *
   * @return A list of all protocol types.
   * @throws RemoteException if a remoting related exception occurs.
   * @throws CmsException if the types could not be retrieved.
   */
  List<ProtocolType> getProtocolTypes() throws RemoteException,
          CmsException;

  /**
   * Return a list of the connectors and details of their connections
   * with the CMS.
   *
   * @return A List of connector status.
   * @throws RemoteException If there is an error communicating with the server.
   * @throws CmsException If there is an error with the configuration or using it.
   */
  List<ConnectorInfo> getConnectorStatus() throws RemoteException, CmsException;

  /**
   * Closes the connection with the named connected computer
   * @param name The name of the computer to be disconnected.
   * @throws RemoteException If there is an error communicating with the server.
   * @throws CmsException If there is an error with the configuration or using it.
   */
  void closeConnection(String name) throws RemoteException, CmsException;

}
