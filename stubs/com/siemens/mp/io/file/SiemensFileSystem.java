/*
 * Stand-in for the Siemens handset's file: protocol on MicroEmulator, registered with
 * --impl com.siemens.mp.io.file.SiemensFileSystem. Each file: URL is opened by MicroEmulator's own
 * JSR-75 file connection (microemu-jsr-75), which does the file work, and handed back as the Siemens
 * FileConnection that Checker casts it to. Like the JSR-75 file system, it takes the fsRoot
 * parameter; without it the root is ~/.microemulator/filesystem.
 */
package com.siemens.mp.io.file;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.microedition.io.Connection;

import org.microemu.cldc.file.FileSystem;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

public class SiemensFileSystem extends ConnectorAdapter implements ImplementationInitialization {

    private ConnectorDelegate jsr75;

    public void registerImplementation(Map parameters) {
        new FileSystem().registerImplementation(parameters);
        jsr75 = ImplFactory.getCGFImplementation("file:");
        // Replaces the JSR-75 connector, as the handset has no JSR-75 file API.
        ImplFactory.registerGCF("file", this);
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return new Handle((javax.microedition.io.file.FileConnection) jsr75.open(name, mode, timeouts));
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    static class Handle implements FileConnection {

        private final javax.microedition.io.file.FileConnection file;

        Handle(javax.microedition.io.file.FileConnection file) {
            this.file = file;
        }

        public boolean exists() {
            return file.exists();
        }

        public void delete() throws IOException {
            file.delete();
        }

        public void create() throws IOException {
            file.create();
        }

        public OutputStream openOutputStream() throws IOException {
            return file.openOutputStream();
        }

        public void close() throws IOException {
            file.close();
        }
    }
}
