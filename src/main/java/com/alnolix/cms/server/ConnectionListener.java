package com.alnolix.cms.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Accepts the computers that connect to the CMS through its connectors, on a TCP port
 * of this machine. A computer sends one line with the connector's name, then one line
 * with its own name, then a line {@code <percentage> <status message>} for each step
 * of its progress. It is no longer listed once it closes the socket.
 */
public class ConnectionListener
{
  private final ConnectorManagerServiceImpl service;
  private final ServerSocket serverSocket;

  /**
   * Listens on a port of localhost and starts accepting computers.
   *
   * @param service The service that the computers are handed to
   * @param port The port, or 0 for any free port
   * @throws IOException if the port cannot be listened on
   */
  public ConnectionListener(ConnectorManagerServiceImpl service, int port) throws IOException
  {
    this.service = service;
    this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    // Started only after serverSocket is assigned, because accept reads it. Daemon threads do not
    // by themselves keep the process alive.
    start(this::accept);
  }

  /**
   * The port that the listener listens on.
   *
   * @return The port
   */
  public int getPort()
  {
    return serverSocket.getLocalPort();
  }

  private void accept()
  {
    try
    {
      while (true)
      {
        // Each computer gets its own thread. The loop ends only when accept throws, for example
        // once the server socket is closed.
        Socket socket = serverSocket.accept();
        start(() -> serve(socket));
      }
    }
    catch (IOException e)
    {
      System.err.println("The CMS no longer accepts computers: " + e.getMessage());
    }
  }

  private void serve(Socket socket)
  {
    try (socket; BufferedReader in = new BufferedReader(
        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)))
    {
      // Arguments are evaluated left to right, so the connector's name is read first and then the
      // computer's. A stream that ends after one line gives a null computer name, which connect
      // refuses.
      ConnectorManagerServiceImpl.Connection connection = service.connect(in.readLine(), in.readLine(), socket);
      // When the computer is refused, the try-with-resources closes its socket, and the computer
      // then reads end of stream.
      if (connection == null)
      {
        return;
      }
      try
      {
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
          // "40 copying files" gives 40 and "copying files"; "40" alone gives 40 and an empty
          // message. A line that does not start with a number is skipped.
          String[] progress = line.split(" ", 2);
          try
          {
            service.report(connection, Integer.parseInt(progress[0]), progress.length > 1 ? progress[1] : "");
          }
          catch (NumberFormatException e)
          {
            // not a progress line
          }
        }
      }
      finally
      {
        // In finally so that the entry goes even when reading fails. That happens when
        // closeConnection or a newer computer of the same name has already closed the socket.
        service.disconnect(connection);
      }
    }
    catch (IOException e)
    {
      // the connection has ended
    }
  }

  private static void start(Runnable task)
  {
    Thread thread = new Thread(task);
    thread.setDaemon(true);
    thread.start();
  }
}
