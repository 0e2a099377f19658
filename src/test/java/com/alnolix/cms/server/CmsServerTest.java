/*
 * Starts the whole server through main, with its settings in system properties, then uses it as an
 * RMI client would, checking that calls reach the service and that an exception coming back has
 * been reduced by the proxy.
 */
package com.alnolix.cms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alnolix.cms.api.ConnectorManagerService;
import com.alnolix.cms.businessobjects.CmsConfigurationException;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CMS started as its main starts it, called through RMI.
 */
public class CmsServerTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void aClientReachesTheServiceThroughTheRegistry() throws Exception
  {
    int registryPort;
    // Opening and closing a socket on port 0 yields a port that is free at this moment, for the
    // registry; the connection port 0 lets the listener pick its own.
    try (ServerSocket free = new ServerSocket(0))
    {
      registryPort = free.getLocalPort();
    }
    File typesFile = new File(folder.getRoot(), "cms.xml");
    Files.copy(Paths.get("conf/cms.xml"), typesFile.toPath());
    System.setProperty("cms.types", typesFile.getPath());
    System.setProperty("cms.store", new File(folder.getRoot(), "store").getPath());
    System.setProperty("cms.registryPort", String.valueOf(registryPort));
    System.setProperty("cms.connectionPort", "0");
    CmsServer.main(new String[0]);

    ConnectorManagerService cms = (ConnectorManagerService) LocateRegistry.getRegistry("localhost", registryPort)
        .lookup(ConnectorManagerService.SERVICE_NAME);
    cms.addConnector(ConnectorManagerServiceImplTest.connector("lab", "serial", Map.of("port", "COM1")));
    assertEquals("lab", cms.getConnectors().get(0).getName());

    // A truncated types file makes the parse fail inside reinitialise; through the proxy the
    // CmsConfigurationException arrives with the cause's message appended and no cause.
    Files.write(typesFile.toPath(), "<cms>".getBytes());
    CmsConfigurationException refused = assertThrows(CmsConfigurationException.class, cms::reinitialise);
    assertTrue(refused.getMessage(), refused.getMessage().startsWith("Cannot read the types file " + typesFile + "; "));
    assertNull(refused.getCause());
  }
}
