// Stand-in for the GWS framework (the maker's service host), which no registry serves.
package com.alnolix.gws.spi.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds messages from exceptions.
 */
public class MessageUtil
{
  /**
   * Joins the messages of a throwable and, where asked, of each of its causes.
   * Null messages are skipped.
   *
   * @param throwable The throwable to read
   * @param includeCauses Whether the messages of the causes are added
   * @param includeClassNames Whether each message is led by its throwable's class name
   * @param skipRepeatedMessages Whether a message already taken is left out
   * @param defaultMessage The result when no message is left
   * @return The joined messages, or the default message
   */
  public static String createStringOfStackMessages(Throwable throwable, boolean includeCauses,
          boolean includeClassNames, boolean skipRepeatedMessages, String defaultMessage)
  {
    List<String> messages = new ArrayList<String>();
    for (Throwable t = throwable; t != null; t = includeCauses ? t.getCause() : null)
    {
      String message = t.getMessage();
      if (message != null && includeClassNames)
      {
        message = t.getClass().getName() + ": " + message;
      }
      if (message != null && !(skipRepeatedMessages && messages.contains(message)))
      {
        messages.add(message);
      }
    }
    return messages.isEmpty() ? defaultMessage : String.join("; ", messages);
  }
}
