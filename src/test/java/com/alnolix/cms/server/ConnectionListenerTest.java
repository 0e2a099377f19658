package com.alnolix.cms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alnolix.cms.businessobjects.CmsException;
import com.alnolix.cms.businessobjects.ConnectionInfo;
import com.alnolix.cms.businessobjects.ConnectorInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Computers connecting to the CMS through its connectors.
 */
public class ConnectionListenerTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private ConnectorManagerServiceImpl service;
  private ConnectionListener listener;

  @Before
  public void setUp() throws Exception
  {
    // A store per test, in the temporary folder.
    service = new ConnectorManagerServiceImpl(new File("conf/cms.xml"), new File(folder.getRoot(), "store"));
    service.addConnector(ConnectorManagerServiceImplTest.connector("lab", "serial", Map.of("port", "COM1")));
    service.addConnector(ConnectorManagerServiceImplTest.connector("off", "serial", Map.of("port", "COM2")));
    // "off" exists but is inactive, so computers connecting through it are refused.
    service.deactivateConnector("off");
    listener = new ConnectionListener(service, 0);
  }

  private Socket connect(String lines) throws IOException
  {
    Socket socket = new Socket(InetAddress.getLoopbackAddress(), listener.getPort());
    // A read that never ends fails after 5 s instead of hanging the test.
    socket.setSoTimeout(5000);
    // All lines are sent at once. The listener handles them on its own thread, so the tests poll
    // for the result.
    socket.getOutputStream().write(lines.getBytes(StandardCharsets.UTF_8));
    return socket;
  }

  private List<ConnectionInfo> connectedThroughLab(int count) throws Exception
  {
    // Up to 100 polls of 50 ms each, 5 s in all.
    for (int wait = 0; wait < 100; wait++)
    {
      // "lab" comes first because connectors keep the order in which they were added.
      ConnectorInfo lab = service.getConnectorStatus().get(0);
      // Also waits for 40, so that the progress line has been read and not just the two first
      // lines.
      if (lab.getConnectionInfo().size() == count
          && (count == 0 || lab.getConnectionInfo().get(0).getPercentageDone() == 40))
      {
        return lab.getConnectionInfo();
      }
      Thread.sleep(50);
    }
    throw new AssertionError("the status did not show " + count + " computers: " + service.getConnectorStatus());
  }

  @Test
  public void aComputerShowsWithItsProgressAndCloseConnectionClosesItsSocket() throws Exception
  {
    try (Socket socket = connect("lab\npc1\n40 copying files\n"))
    {
      ConnectionInfo pc1 = connectedThroughLab(1).get(0);
      assertEquals("pc1", pc1.getName());
      assertEquals("copying files", pc1.getStatusMessage());
      assertTrue(pc1.getStartTime() != null);
      service.closeConnection("pc1");
      // -1 is end of stream: the server has closed the socket.
      assertEquals(-1, socket.getInputStream().read());
      assertTrue(service.getConnectorStatus().get(0).getConnectionInfo().isEmpty());
    }
  }

  @Test
  public void aComputerThatClosesItsSocketIsNoLongerListed() throws Exception
  {
    Socket socket = connect("lab\npc1\n40 copying files\n");
    connectedThroughLab(1);
    socket.close();
    // The entry goes once the listener's readLine returns null.
    connectedThroughLab(0);
  }

  @Test
  public void deactivatingOrRemovingAConnectorClosesItsConnections() throws Exception
  {
    try (Socket first = connect("lab\npc1\n40 copying files\n"))
    {
      connectedThroughLab(1);
      service.deactivateConnector("lab");
      assertEquals(-1, first.getInputStream().read());
    }
    // Reactivated so that the second computer is accepted.
    service.activateConnector("lab");
    try (Socket second = connect("lab\npc2\n40 copying files\n"))
    {
      connectedThroughLab(1);
      service.removeConnector("lab");
      assertEquals(-1, second.getInputStream().read());
    }
  }

  @Test
  public void inactiveOrUnknownConnectorsAndUnknownComputersAreRefused() throws Exception
  {
    // "usb" is not a configured connector.
    try (Socket inactive = connect("off\npc1\n"); Socket unknown = connect("usb\npc2\n"))
    {
      // Refused computers have their socket closed by the listener.
      assertEquals(-1, inactive.getInputStream().read());
      assertEquals(-1, unknown.getInputStream().read());
    }
    assertEquals("No computer 'pc3' is connected",
        assertThrows(CmsException.class, () -> service.closeConnection("pc3")).getMessage());
  }
}
