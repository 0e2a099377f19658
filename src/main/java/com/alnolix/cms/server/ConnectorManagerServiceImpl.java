package com.alnolix.cms.server;

import com.alnolix.cms.api.ConnectorManagerService;
import com.alnolix.cms.businessobjects.Application;
import com.alnolix.cms.businessobjects.ApplicationType;
import com.alnolix.cms.businessobjects.BooleanPropertyType;
import com.alnolix.cms.businessobjects.ConnectionInfo;
import com.alnolix.cms.businessobjects.CmsConfigurationException;
import com.alnolix.cms.businessobjects.CmsException;
import com.alnolix.cms.businessobjects.CmsExceptionFactory;
import com.alnolix.cms.businessobjects.CmsRuntimeException;
import com.alnolix.cms.businessobjects.Connector;
import com.alnolix.cms.businessobjects.ConnectorInfo;
import com.alnolix.cms.businessobjects.ConnectorType;
import com.alnolix.cms.businessobjects.IntegerPropertyType;
import com.alnolix.cms.businessobjects.PropertyType;
import com.alnolix.cms.businessobjects.Protocol;
import com.alnolix.cms.businessobjects.ProtocolType;
import com.alnolix.cms.businessobjects.StringPropertyType;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The CMS's implementation of the ConnectorManagerService. It reads the connector,
 * application and protocol types from the types file, and keeps the configured
 * connectors in the store file, which it writes on every change. The computers
 * connected through the connectors are handed to it by the ConnectionListener.
 * Its methods are synchronized, since RMI calls it from several threads at once.
 */
public class ConnectorManagerServiceImpl implements ConnectorManagerService
{
  private final File typesFile;
  private final File storeFile;

  // type name -> its properties by name, for each kind of type
  private Map<String, Map<String, PropertyType>> connectorTypes;
  private Map<String, Map<String, PropertyType>> applicationTypes;
  private Map<String, Map<String, PropertyType>> protocolTypes;
  private Map<String, Connector> connectors;
  // computer name -> its connection
  private final Map<String, Connection> connections = new LinkedHashMap<String, Connection>();

  /**
   * A computer connected through a connector.
   */
  record Connection(String connectorName, Socket socket, ConnectionInfo info)
  {
  }

  /**
   * Creates the service and reads its types and its store.
   *
   * @param typesFile The XML file that defines the types
   * @param storeFile The file that keeps the configured connectors
   * @throws CmsConfigurationException if the types file or the store cannot be read
   */
  public ConnectorManagerServiceImpl(File typesFile, File storeFile) throws CmsConfigurationException
  {
    this.typesFile = typesFile;
    this.storeFile = storeFile;
    // Every map except connections is null until this first read.
    reinitialise();
  }

  /**
   * Re-reads the types file and the store. When either cannot be read,
   * the CMS keeps what it had.
   *
   * @throws CmsConfigurationException if the types file or the store cannot be read
   */
  @Override
  public synchronized void reinitialise() throws CmsConfigurationException
  {
    Document document;
    try
    {
      // Everything is parsed and read into locals before any field is assigned. A failure anywhere
      // leaves the previous types and connectors in place.
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(typesFile);
    }
    catch (IOException | SAXException | ParserConfigurationException e)
    {
      throw CmsExceptionFactory.getConfigurationException("Cannot read the types file " + typesFile, e);
    }
    Map<String, Map<String, PropertyType>> readConnectorTypes = readTypes(document, "connectorType");
    Map<String, Map<String, PropertyType>> readApplicationTypes = readTypes(document, "applicationType");
    Map<String, Map<String, PropertyType>> readProtocolTypes = readTypes(document, "protocolType");
    // readStore may throw, so it runs before the type fields change. The stored connectors are not
    // checked again against the types just read.
    connectors = readStore();
    connectorTypes = readConnectorTypes;
    applicationTypes = readApplicationTypes;
    protocolTypes = readProtocolTypes;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized Connector getConnector(String name) throws CmsException
  {
    return find(name);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized List<Connector> getConnectors()
  {
    // A copy, so callers never iterate the live map outside the lock.
    return new ArrayList<Connector>(connectors.values());
  }

  /**
   * Adds a connector, once it is checked against the types. The declared
   * properties that it leaves out take their type's default.
   *
   * @param connector The connector
   * @throws CmsException if the name is taken or the connector does not fit the types
   */
  @Override
  public synchronized void addConnector(Connector connector) throws CmsException
  {
    // A taken name is reported before any check against the types. The caller's object is not
    // stored; check builds the stored one.
    checkNameFree(connector.getName());
    connectors.put(connector.getName(), check(connector));
    save();
  }

  /**
   * Replaces a connector, once the new one is checked against the types.
   * It may be renamed, but not onto another connector's name.
   *
   * @param connectorName The name of the connector to be replaced
   * @param connector The connector that replaces it
   * @throws CmsException if there is no such connector, the new name is taken,
   * or the connector does not fit the types
   */
  @Override
  public synchronized void updateConnector(String connectorName, Connector connector) throws CmsException
  {
    // Throws for an unknown connector before anything changes.
    find(connectorName);
    if (!connectorName.equals(connector.getName()))
    {
      checkNameFree(connector.getName());
    }
    Connector checked = check(connector);
    // Connections are held by connector name. They are closed when the connector is deactivated or
    // renamed and kept when it stays active under its name.
    if (!checked.isActive() || !checked.getName().equals(connectorName))
    {
      closeConnections(connectorName);
    }
    // Remove then put moves the connector to the end of the insertion order, even when its name is
    // kept.
    connectors.remove(connectorName);
    connectors.put(checked.getName(), checked);
    save();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void removeConnector(String name) throws CmsException
  {
    find(name);
    connectors.remove(name);
    closeConnections(name);
    save();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized boolean isConnectorActive(String name) throws CmsException
  {
    return find(name).isActive();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void activateConnector(String name) throws CmsException
  {
    // Changes the stored connector in place. save then writes the change.
    find(name).setActive(true);
    save();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void deactivateConnector(String name) throws CmsException
  {
    find(name).setActive(false);
    // Computers already connected are dropped. Later ones are refused by connect while the
    // connector is inactive.
    closeConnections(name);
    save();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized List<ConnectorType> getConnectorTypes()
  {
    List<ConnectorType> types = new ArrayList<ConnectorType>();
    connectorTypes.forEach((name, properties) -> types.add(new ConnectorType(name, properties)));
    return types;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized List<ApplicationType> getApplicationTypes()
  {
    List<ApplicationType> types = new ArrayList<ApplicationType>();
    applicationTypes.forEach((name, properties) -> types.add(new ApplicationType(name, properties)));
    return types;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized List<ProtocolType> getProtocolTypes()
  {
    List<ProtocolType> types = new ArrayList<ProtocolType>();
    protocolTypes.forEach((name, properties) -> types.add(new ProtocolType(name, properties)));
    return types;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized List<ConnectorInfo> getConnectorStatus()
  {
    List<ConnectorInfo> status = new ArrayList<ConnectorInfo>();
    for (Connector connector : connectors.values())
    {
      List<ConnectionInfo> connected = new ArrayList<ConnectionInfo>();
      for (Connection connection : connections.values())
      {
        if (connection.connectorName().equals(connector.getName()))
        {
          ConnectionInfo info = connection.info();
          // A copy is returned, not the live info that report goes on changing.
          connected.add(new ConnectionInfo(info.getName(), info.getStatusMessage(),
              info.getPercentageDone(), info.getStartTime()));
        }
      }
      // A connector with no computers is still listed, with an empty list.
      status.add(new ConnectorInfo(connector.getName(), connector.isActive(), connected));
    }
    return status;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void closeConnection(String name) throws CmsException
  {
    // Removed before the socket is closed. The serving thread's disconnect then finds nothing of
    // its own left to remove.
    Connection connection = connections.remove(name);
    if (connection == null)
    {
      throw CmsExceptionFactory.getCmsException("No computer '" + name + "' is connected");
    }
    close(connection.socket());
  }

  /**
   * Accepts a computer that connects through a connector, when that connector
   * is configured and active. A computer of the same name connected before is dropped.
   *
   * @param connectorName The name of the connector
   * @param computerName The name of the computer
   * @param socket The computer's socket
   * @return The connection, or null when it is refused
   */
  synchronized Connection connect(String connectorName, String computerName, Socket socket)
  {
    Connector connector = connectors.get(connectorName);
    // Unknown or inactive connectors are refused, and so is a stream that ended before the
    // computer's name.
    if (connector == null || !connector.isActive() || computerName == null)
    {
      return null;
    }
    Connection connection = new Connection(connectorName, socket,
        new ConnectionInfo(computerName, "Connected", 0, new Date()));
    // The earlier computer's thread sees its socket closed. Its disconnect leaves the new entry
    // alone.
    Connection replaced = connections.put(computerName, connection);
    if (replaced != null)
    {
      close(replaced.socket());
    }
    return connection;
  }

  /**
   * Sets the progress that a connected computer reports.
   *
   * @param connection The computer's connection
   * @param percentageDone The percentage done of its current process
   * @param statusMessage Its status message
   */
  synchronized void report(Connection connection, int percentageDone, String statusMessage)
  {
    // Neither value is range-checked. A computer reporting 150 or -5 is shown as such.
    connection.info().setPercentageDone(percentageDone);
    connection.info().setStatusMessage(statusMessage);
  }

  /**
   * Drops a connection that its computer has closed.
   *
   * @param connection The connection
   */
  synchronized void disconnect(Connection connection)
  {
    // Removes the entry only while it still maps to this connection, so a newer computer of the
    // same name keeps its entry.
    connections.remove(connection.info().getName(), connection);
  }

  private void closeConnections(String connectorName)
  {
    // The iterator's remove is used so the map can be changed during the loop without
    // ConcurrentModificationException.
    for (Iterator<Connection> i = connections.values().iterator(); i.hasNext();)
    {
      Connection connection = i.next();
      if (connection.connectorName().equals(connectorName))
      {
        close(connection.socket());
        i.remove();
      }
    }
  }

  private static void close(Socket socket)
  {
    try
    {
      socket.close();
    }
    catch (IOException e)
    {
      // already closed
    }
  }

  private void checkNameFree(String name) throws CmsException
  {
    if (connectors.containsKey(name))
    {
      throw CmsExceptionFactory.getCmsException("Connector '" + name + "' already exists");
    }
  }

  private Connector find(String name) throws CmsException
  {
    Connector connector = connectors.get(name);
    if (connector == null)
    {
      throw CmsExceptionFactory.getCmsException("Unknown connector '" + name + "'");
    }
    return connector;
  }

  /**
   * Checks a connector, its application and its protocols against their types.
   *
   * @return The connector with the defaults of the properties that it leaves out
   */
  private Connector check(Connector connector) throws CmsException
  {
    // The application is optional; null stays null.
    Application application = connector.getApplication();
    if (application != null)
    {
      application = new Application(application.getType(), complete("application",
          application.getType(), applicationTypes, application.getProperties()));
    }
    // A connector without protocols is stored with an empty list.
    List<Protocol> protocols = new ArrayList<Protocol>();
    if (connector.getProtocols() != null)
    {
      for (Protocol protocol : connector.getProtocols())
      {
        protocols.add(new Protocol(protocol.getType(),
            complete("protocol", protocol.getType(), protocolTypes, protocol.getProperties())));
      }
    }
    return new Connector(connector.getName(), connector.getType(), connector.getDescription(),
        complete("connector", connector.getType(), connectorTypes, connector.getProperties()),
        application, protocols, connector.isActive());
  }

  /**
   * Checks the given properties against those that a type declares.
   *
   * @return The given properties, with the defaults of those that they leave out
   */
  private static Map<String, String> complete(String kind, String typeName,
          Map<String, Map<String, PropertyType>> types, Map<String, String> given) throws CmsException
  {
    Map<String, PropertyType> declared = types.get(typeName);
    if (declared == null)
    {
      throw CmsExceptionFactory.getCmsException("Unknown " + kind + " type '" + typeName + "'");
    }
    // A copy, so the caller's map is never changed. The given properties keep their order, and
    // defaults follow them.
    Map<String, String> values = new LinkedHashMap<String, String>();
    if (given != null)
    {
      values.putAll(given);
    }
    String ofType = " of " + kind + " type '" + typeName + "'";
    // The given properties are checked first, so an undeclared or invalid property is reported
    // before a missing one.
    for (Map.Entry<String, String> entry : values.entrySet())
    {
      PropertyType propertyType = declared.get(entry.getKey());
      if (propertyType == null)
      {
        throw CmsExceptionFactory.getCmsException("Property '" + entry.getKey() + "' is not declared by "
            + kind + " type '" + typeName + "'");
      }
      if (!propertyType.isValid(entry.getValue()))
      {
        throw CmsExceptionFactory.getCmsException("Value '" + entry.getValue()
            + "' is not valid for property '" + entry.getKey() + "'" + ofType);
      }
    }
    // With port declared without a default and speed declared with default 9600, giving port=COM1
    // yields {port=COM1, speed=9600}.
    for (Map.Entry<String, PropertyType> entry : declared.entrySet())
    {
      if (!values.containsKey(entry.getKey()))
      {
        if (!entry.getValue().hasDefault())
        {
          throw CmsExceptionFactory.getCmsException("Property '" + entry.getKey() + "'" + ofType
              + " has no value and no default");
        }
        values.put(entry.getKey(), entry.getValue().getDefaultValue());
      }
    }
    return values;
  }

  /**
   * Reads the types of one kind from the types file.
   *
   * @param document The types file
   * @param tag The element of that kind of type
   * @return The types by name, each with its properties by name
   * @throws CmsConfigurationException if a property is refused by its type
   */
  private Map<String, Map<String, PropertyType>> readTypes(Document document, String tag)
          throws CmsConfigurationException
  {
    Map<String, Map<String, PropertyType>> types = new LinkedHashMap<String, Map<String, PropertyType>>();
    // Matches the tag at any depth in the document.
    NodeList typeElements = document.getElementsByTagName(tag);
    for (int i = 0; i < typeElements.getLength(); i++)
    {
      Element typeElement = (Element) typeElements.item(i);
      Map<String, PropertyType> properties = new LinkedHashMap<String, PropertyType>();
      // Matches at any depth, so property elements nested deeper inside the type element count
      // too.
      NodeList propertyElements = typeElement.getElementsByTagName("property");
      for (int j = 0; j < propertyElements.getLength(); j++)
      {
        try
        {
          PropertyType property = readProperty((Element) propertyElements.item(j));
          // A repeated property name replaces the earlier value but keeps the earlier position.
          properties.put(property.getName(), property);
        }
        catch (IllegalArgumentException | CmsRuntimeException e)
        {
          throw CmsExceptionFactory.getConfigurationException("Invalid " + tag + " '"
              + typeElement.getAttribute("name") + "' in the types file " + typesFile, e);
        }
      }
      // A repeated type name replaces the earlier type.
      types.put(typeElement.getAttribute("name"), properties);
    }
    return types;
  }

  private static PropertyType readProperty(Element element)
  {
    String name = element.getAttribute("name");
    // Without the attribute the type has no default.
    String defaultValue = element.hasAttribute("default") ? element.getAttribute("default") : null;
    List<String> subset = null;
    NodeList values = element.getElementsByTagName("value");
    // With no value elements the subset stays null, and any value of the kind is valid.
    if (values.getLength() > 0)
    {
      subset = new ArrayList<String>();
      for (int i = 0; i < values.getLength(); i++)
      {
        subset.add(values.item(i).getTextContent());
      }
    }
    // The property types' constructors throw IllegalArgumentException for a default or subset
    // value of the wrong kind. readTypes reports that as a configuration error.
    switch (element.getAttribute("type"))
    {
      case "integer":
        return defaultValue == null ? new IntegerPropertyType(name, subset)
            : new IntegerPropertyType(name, defaultValue, subset);
      case "string":
        return defaultValue == null ? new StringPropertyType(name, subset)
            : new StringPropertyType(name, defaultValue, subset);
      case "boolean":
        return defaultValue == null ? new BooleanPropertyType(name, subset)
            : new BooleanPropertyType(name, defaultValue, subset);
      default:
        throw new IllegalArgumentException("Invalid property type: name=" + name
            + ", type=" + element.getAttribute("type"));
    }
  }

  @SuppressWarnings("unchecked")
  private Map<String, Connector> readStore() throws CmsConfigurationException
  {
    Map<String, Connector> stored = new LinkedHashMap<String, Connector>();
    // A missing store file means no connectors, not an error.
    if (storeFile.exists())
    {
      try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(storeFile.toPath())))
      {
        // The cast is unchecked. An element of another class fails inside this loop with the
        // ClassCastException caught below.
        for (Connector connector : (List<Connector>) in.readObject())
        {
          stored.put(connector.getName(), connector);
        }
      }
      catch (IOException | ClassNotFoundException | ClassCastException e)
      {
        throw CmsExceptionFactory.getConfigurationException("Cannot read the store file " + storeFile, e);
      }
    }
    return stored;
  }

  private void save() throws CmsException
  {
    try
    {
      // getAbsoluteFile makes sure a bare file name still has a parent directory.
      Files.createDirectories(storeFile.getAbsoluteFile().getParentFile().toPath());
      // Written to a sibling file and then moved over the store, so a failed write leaves the old
      // store whole. If it fails, the change already made in memory stays.
      Path temp = storeFile.toPath().resolveSibling(storeFile.getName() + ".tmp");
      try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(temp)))
      {
        // A List is written, which is what readStore casts back.
        out.writeObject(new ArrayList<Connector>(connectors.values()));
      }
      Files.move(temp, storeFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
          StandardCopyOption.ATOMIC_MOVE);
    }
    catch (IOException e)
    {
      throw CmsExceptionFactory.getCmsException("Cannot write the store file " + storeFile, e);
    }
  }
}
