/*
 * Drives the service directly, without RMI, on a copy of conf/cms.xml in a temporary folder and a
 * store file that does not yet exist. The tests read back what add, update, remove and activation
 * leave, open a second service on the same files to see what the store kept, and compare the exact
 * message of each refusal.
 */
package com.alnolix.cms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alnolix.cms.businessobjects.Application;
import com.alnolix.cms.businessobjects.CmsConfigurationException;
import com.alnolix.cms.businessobjects.CmsException;
import com.alnolix.cms.businessobjects.Connector;
import com.alnolix.cms.businessobjects.Protocol;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.function.ThrowingRunnable;

/**
 * The service's jobs, on a copy of the shipped types file.
 */
public class ConnectorManagerServiceImplTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File typesFile;
  private File storeFile;
  private ConnectorManagerServiceImpl service;

  @Before
  public void setUp() throws Exception
  {
    typesFile = new File(folder.getRoot(), "cms.xml");
    Files.copy(Paths.get("conf/cms.xml"), typesFile.toPath());
    // The store sits in a subfolder that does not exist yet, so the first save must create it;
    // until then readStore finds no file and starts empty.
    storeFile = new File(folder.getRoot(), "store/cms-store.ser");
    service = new ConnectorManagerServiceImpl(typesFile, storeFile);
  }

  static Connector connector(String name, String type, Map<String, String> properties)
  {
    // An active connector with an empty description, no application and no protocols, so only its
    // own properties are checked against its type.
    return new Connector(name, type, "", properties, null, Collections.<Protocol>emptyList(), true);
  }

  @Test
  public void theTypesComeFromTheTypesFile() throws Exception
  {
    // The indexes rely on the order of the types file, which the LinkedHashMaps keep: serial is
    // the first connector type, backup the second application type.
    assertEquals("serial", service.getConnectorTypes().get(0).getName());
    assertEquals(Arrays.asList(9600, 19200, 115200).toString(), Arrays.toString(
        service.getConnectorTypes().get(0).getProperties().get("baudRate").asInteger().getSubset()));
    assertEquals("backup", service.getApplicationTypes().get(1).getName());
    assertTrue(service.getProtocolTypes().get(0).getProperties().get("passive").asBoolean().getDefault());
  }

  @Test
  public void aConnectorIsAddedWithTheDefaultsOfWhatItLeavesOut() throws Exception
  {
    // Only port, the backup type with no properties and the ftp timeout are given; the rest of
    // each expected map comes from the defaults in the types file, and being inactive does not
    // stop the add.
    service.addConnector(new Connector("lab", "network", "Lab", Map.of("port", "8080"),
        new Application("backup", Map.of()), List.of(new Protocol("ftp", Map.of("timeout", "10"))), false));
    Connector added = service.getConnector("lab");
    assertEquals(Map.of("port", "8080", "host", "localhost", "secure", "false"), added.getProperties());
    assertEquals(Map.of("mode", "incremental"), added.getApplication().getProperties());
    assertEquals(Map.of("timeout", "10", "passive", "true"), added.getProtocols().get(0).getProperties());
    assertEquals(1, service.getConnectors().size());
  }

  @Test
  public void updateMayRenameAndRemoveDrops() throws Exception
  {
    service.addConnector(connector("lab", "serial", Map.of("port", "COM1")));
    service.updateConnector("lab", connector("desk", "serial", Map.of("port", "COM2")));
    assertEquals("COM2", service.getConnector("desk").getProperties().get("port"));
    assertThrows(CmsException.class, () -> service.getConnector("lab"));
    service.removeConnector("desk");
    assertTrue(service.getConnectors().isEmpty());
  }

  @Test
  public void activationSetsTheActiveFlagAndSurvivesARestart() throws Exception
  {
    service.addConnector(connector("lab", "serial", Map.of("port", "COM1")));
    service.deactivateConnector("lab");
    assertFalse(service.isConnectorActive("lab"));
    // Each change is saved, so a new service on the same files reads the flag from the store.
    assertFalse(new ConnectorManagerServiceImpl(typesFile, storeFile).isConnectorActive("lab"));
    service.activateConnector("lab");
    assertTrue(new ConnectorManagerServiceImpl(typesFile, storeFile).isConnectorActive("lab"));
  }

  @Test
  public void reinitialiseTakesAnEditedTypesFileAndKeepsWhatItHadWhenItIsBroken() throws Exception
  {
    String types = new String(Files.readAllBytes(typesFile.toPath()));
    Files.write(typesFile.toPath(), types.replace("</cms>", "<protocolType name=\"ssh\"/></cms>").getBytes());
    service.reinitialise();
    // Index 2 shows the appended ssh comes after the two shipped protocol types.
    assertEquals("ssh", service.getProtocolTypes().get(2).getName());
    // Swapping the 9600 default for 1200, a value the baudRate subset refuses, fails the read;
    // this text has no ssh, so the 3 protocol types left show the service kept what it had.
    Files.write(typesFile.toPath(), types.replace("default=\"9600\"", "default=\"1200\"").getBytes());
    assertThrows(CmsConfigurationException.class, service::reinitialise);
    assertEquals(3, service.getProtocolTypes().size());
    // A missing types file fails the parse, so the constructor throws too.
    assertThrows(CmsConfigurationException.class,
        () -> new ConnectorManagerServiceImpl(new File(folder.getRoot(), "missing.xml"), storeFile));
  }

  @Test
  public void connectorsAddedFromSeveralThreadsAtOnceAreAllKept() throws Exception
  {
    ExecutorService threads = Executors.newFixedThreadPool(8);
    List<Future<?>> added = new ArrayList<Future<?>>();
    for (int i = 0; i < 200; i++)
    {
      Connector connector = connector("c" + i, "serial", Map.of("port", "COM" + i));
      // Two hundred adds on eight threads; the synchronized methods serialise them, and the fresh
      // service reading the store must find all 200.
      added.add(threads.submit(() ->
      {
        service.addConnector(connector);
        return null;
      }));
    }
    for (Future<?> future : added)
    {
      // get rethrows any failure of its add, so a refused connector fails the test here.
      future.get();
    }
    threads.shutdown();
    assertEquals(200, new ConnectorManagerServiceImpl(typesFile, storeFile).getConnectors().size());
  }

  @Test
  public void connectorsThatBreakTheRulesAreRefused() throws Exception
  {
    service.addConnector(connector("lab", "serial", Map.of("port", "COM1")));
    service.addConnector(connector("desk", "serial", Map.of("port", "COM2")));
    // The type is looked up before any property, so an unknown type is refused first; then
    // undeclared properties, invalid values and missing values without a default each get their
    // own message.
    assertRefused("Unknown connector type 'usb'", () -> service.addConnector(connector("x", "usb", Map.of())));
    assertRefused("Property 'speed' is not declared by connector type 'serial'",
        () -> service.addConnector(connector("x", "serial", Map.of("port", "COM3", "speed", "1"))));
    assertRefused("Value '1200' is not valid for property 'baudRate' of connector type 'serial'",
        () -> service.addConnector(connector("x", "serial", Map.of("port", "COM3", "baudRate", "1200"))));
    assertRefused("Property 'port' of connector type 'serial' has no value and no default",
        () -> service.addConnector(connector("x", "serial", Map.of())));
    assertRefused("Unknown application type 'game'", () -> service.addConnector(new Connector("x", "serial", "",
        Map.of("port", "COM3"), new Application("game", Map.of()), List.of(), true)));
    assertRefused("Value 'yes' is not valid for property 'passive' of protocol type 'ftp'",
        () -> service.addConnector(new Connector("x", "serial", "", Map.of("port", "COM3"), null,
            List.of(new Protocol("ftp", Map.of("passive", "yes"))), true)));
    assertRefused("Connector 'lab' already exists", () -> service.addConnector(connector("lab", "serial", Map.of("port", "COM3"))));
    // Renaming lab onto desk is refused before the new connector is checked.
    assertRefused("Connector 'desk' already exists",
        () -> service.updateConnector("lab", connector("desk", "serial", Map.of("port", "COM3"))));
    assertRefused("Unknown connector 'x'", () -> service.getConnector("x"));
    // find runs first, so an unknown name is refused before the new connector is looked at.
    assertRefused("Unknown connector 'x'", () -> service.updateConnector("x", connector("x", "serial", Map.of("port", "COM3"))));
    assertRefused("Unknown connector 'x'", () -> service.removeConnector("x"));
    assertRefused("Unknown connector 'x'", () -> service.activateConnector("x"));
    // None of the refused calls changed the map: only lab and desk remain.
    assertEquals(2, service.getConnectors().size());
  }

  private static void assertRefused(String message, ThrowingRunnable call)
  {
    // Compares the whole message, so any change to the wording of a refusal fails the test.
    assertEquals(message, assertThrows(CmsException.class, call).getMessage());
  }
}
