// Stand-in for the GWS framework (the maker's service host), which no registry serves.
package com.alnolix.gws.spi;

import java.rmi.Remote;

/**
 * The interface that a GWS service extends. A service is exported over RMI,
 * so its methods throw RemoteException and it names its RMI service name.
 */
public interface ServiceSpi extends Remote
{
}
