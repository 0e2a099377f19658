package com.alnolix.cms.businessobjects;

import java.io.Serializable;
import java.util.Date;

/**
 * A ConnectionInfo Type object represents the status of a connected computer
 * within the CMS.
 */
public class ConnectionInfo implements Serializable
{

	/**
	 * Plain value holder with no checks: percentageDone is not limited to 0 to 100, and any field
	 * may be null.
	 */
	private String name;
        private String statusMessage;
	private int percentageDone;
	private Date startTime;

	public ConnectionInfo(String name, String statusMessage,
		int percentageDone, Date startTime)
        {
		this.name = name;
		this.statusMessage = statusMessage;
		this.percentageDone = percentageDone;
		// The Date is kept by reference, not copied, so changing the caller's Date later also
		// changes this start time.
		this.startTime = startTime;
	}

        /**
         * Provides the name of the connection
         * @return The name of the connection
         */
	public String getName()
        {
		return name;
	}

        /**
         * Provides the status message for the connection
         * @return The status message
         */
        public String getStatusMessage()
        {
          return statusMessage;
        }

        /**
         * Provides the number of percent done for the current process.
         * @return Percentage done
         */
	public int getPercentageDone()
        {
		return percentageDone;
	}

        /**
         * Provides the start time of the current process.
         * @return The start time of the process
         */
	public Date getStartTime()
        {
		// Returns the stored Date itself, so a caller that changes it changes this object.
		return startTime;
	}

  /**
   * Constructor.
   *
   */
  public ConnectionInfo()
  {
  }

  /**
   * Sets the name of the connection
   *
   * @param name The connection name to set
   */
	public void setName(String name)
        {
		this.name = name;
	}

  /**
   * Sets statusMessage of the connection
   *
   * @param statusMessage The statusMessage of the connection
   */
	public void setStatusMessage(String statusMessage)
        {
		this.statusMessage = statusMessage;
	}

  /**
   * Sets percentage done of the current process
   *
   * @param percentageDone The percentage done of the current process
   */
	public void setPercentageDone(int percentageDone)
        {
		this.percentageDone = percentageDone;
	}

  /**
   * Sets the start time of the current process
   *
   * @param startTime The start time of the current process
   */
	public void setStartTime(Date startTime)
        {
		this.startTime = startTime;
	}


}
