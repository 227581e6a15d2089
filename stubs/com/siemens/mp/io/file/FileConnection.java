/*
 * Stand-in for the Siemens handset API, which no registry serves: only the members that Checker
 * calls. It is compiled for the MIDlet's code and left out of the MIDlet JAR, since a phone brings
 * its own.
 */
package com.siemens.mp.io.file;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connection;

public interface FileConnection extends Connection {

    boolean exists();

    void delete() throws IOException;

    void create() throws IOException;

    OutputStream openOutputStream() throws IOException;
}
