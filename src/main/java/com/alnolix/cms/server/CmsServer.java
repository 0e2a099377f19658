package com.alnolix.cms.server;

import com.alnolix.cms.api.ConnectorManagerService;
import com.alnolix.cms.businessobjects.CmsExceptionFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Starts the CMS: the service on its types file and store file, the listener for
 * connected computers, and an RMI registry on localhost with the service bound under
 * {@link ConnectorManagerService#SERVICE_NAME}. Its settings are system properties:
 * cms.types (default conf/cms.xml), cms.store (default target/cms-store.ser),
 * cms.registryPort (default 1099) and cms.connectionPort (default 7070).
 */
public class CmsServer
{
  // held so that the exported service is not collected while the server runs
  private static ConnectorManagerService exported;

  /**
   * Starts the CMS; it runs until the process is stopped.
   *
   * @param args Not used
   * @throws Exception if the CMS cannot be started
   */
  public static void main(String[] args) throws Exception
  {
    // Exported stubs carry this host name, and every socket below listens only on loopback, so a
    // client has to be sent to localhost. A host name given on the command line is kept.
    if (System.getProperty("java.rmi.server.hostname") == null)
    {
      System.setProperty("java.rmi.server.hostname", "localhost");
    }
    ConnectorManagerServiceImpl service = new ConnectorManagerServiceImpl(
        new File(System.getProperty("cms.types", "conf/cms.xml")),
        new File(System.getProperty("cms.store", "target/cms-store.ser")));
    // The listener accepts computers from here on, before the service is bound in the registry.
    ConnectionListener listener = new ConnectionListener(service, Integer.getInteger("cms.connectionPort", 7070));

    // every exception that leaves the service for a client is reduced here
    exported = (ConnectorManagerService) Proxy.newProxyInstance(ConnectorManagerService.class.getClassLoader(),
        new Class<?>[] {ConnectorManagerService.class}, (proxy, method, arguments) ->
        {
          try
          {
            // Method.invoke wraps whatever the service throws in an InvocationTargetException. Its
            // cause is reduced before it reaches an RMI client.
            return method.invoke(service, arguments);
          }
          catch (InvocationTargetException e)
          {
            throw CmsExceptionFactory.getSecureException(e.getCause());
          }
        });
    // Backlog 50. Both the registry and the exported service accept only from this machine.
    RMIServerSocketFactory localhostOnly = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    int registryPort = Integer.getInteger("cms.registryPort", 1099);
    Registry registry = LocateRegistry.createRegistry(registryPort, null, localhostOnly);
    registry.bind(ConnectorManagerService.SERVICE_NAME,
        UnicastRemoteObject.exportObject(exported, 0, null, localhostOnly));
    System.out.println("CMS: " + ConnectorManagerService.SERVICE_NAME + " in the RMI registry at localhost:"
        + registryPort + "; connected computers on localhost:" + listener.getPort());
  }
}
