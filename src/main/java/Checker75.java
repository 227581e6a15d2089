/*
 * Builds the same device report as Checker.siemens, but opens the log through the
 * javax.microedition.io.file FileConnection, and the file name carries only the platform string.
 * other loads /list.txt and /Permissions.txt through load_text, hands them to Lib_parse, and asks
 * Main.main.check about each permission. It also tries each charset against the bytes from data()
 * and prints 255 in every radix from 2 to 64. Everything is buffered in a ByteArrayOutputStream
 * and written once the report is complete.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Checker75 {

    /**
     * A charset name is reported only if new String(bytes, name) does not throw on this device, so
     * the list can change without touching the probe loop.
     */
    public static String[] encoding = { "IBM00858", "IBM00437", "IBM00775",
        "IBM00850", "IBM00852", "IBM00855", "IBM00857", "IBM00862",
        "IBM00866", "ISO-8859-1", "ISO-8859-2", "ISO-8859-4", "ISO-8859-5",
        "ISO-8859-7", "ISO-8859-9", "ISO-8859-13", "ISO-8859-15", "KOI8-R",
        "KOI8-U", "KOI7-R", "KOI7-U", "US-ASCII", "UTF-7", "UTF-16", "UTF-16BE",
        "UTF-16LE", "UTF-32", "UTF-32BE", "UTF-32LE", "x-UTF-32BE-BOM",
        "x-UTF-32LE-BOM", "windows-1250", "windows-1251", "windows-1252",
        "windows-1253", "windows-1254", "windows-1257", "UnicodeBig",
        "x-IBM737", "x-IBM874", "x-UTF-16LE-BOM", "Big5", "Big5-HKSCS",
        "EUC-JP", "EUC-KR", "GB18030", "GB2312", "GBK", "IBM-Thai",
        "IBM01140", "IBM01141", "IBM01142", "IBM01143", "IBM01144", "IBM01145",
        "IBM01146", "IBM01147", "IBM01148", "IBM01149", "IBM037", "IBM273",
        "IBM277", "IBM278", "IBM284", "IBM285", "IBM297", "IBM420", "IBM424",
        "IBM500", "IBM860", "IBM861", "IBM863", "IBM864", "IBM865", "IBM868",
        "IBM869", "IBM870", "IBM871", "IBM918", "ISO-2022-CN", "ISO-2022-JP",
        "ISO-2022-KR", "ISO-8859-3", "ISO-8859-6", "ISO-8859-8", "JIS_X0201",
        "JIS_X0212-1990", "TIS-620", "windows-1255", "windows-1256",
        "windows-1258", "windows-31j", "x-IBM948", "x-IBM949", "x-IBM949C",
        "x-IBM950", "x-IBM964", "x-IBM970", "x-ASCII91", "x-ISO2022-CN-CNS",
        "x-ISO2022-CN-GB", "x-ISO-8859-11", "x-JIS0208", "x-JISAutoDetect",
        "x-Johab", "x-MacArabic", "x-MacCentralEurope", "x-MacCroatian",
        "x-MacCyrillic", "x-MacDingbat", "x-MacGreek", "x-MacHebrew",
        "x-MacIceland", "x-MacRomania", "x-MacSymbol", "x-MacThai",
        "x-MacTurkish", "x-MacUkraine", "x-MS950-HKSCS", "x-mswin-936",
        "x-PCK", "x-windows-50220", "x-windows-50221", "x-windows-874",
        "x-windows-949", "x-windows-950", "x-windows-ISO2022JP" };

    /**
     * Reads the first bytes of /api.txt into a 101-byte array; any slot not filled stays zero, and
     * null is returned when opening or reading throws.
     */
    public byte[] data() {
        DataInputStream in = null;
        byte[] s = new byte[100 + 1];
        try {
            in = new DataInputStream(getClass().getResourceAsStream("/api.txt"));
            // One read call may deliver fewer than 100 bytes; the count is ignored because the
            // bytes serve only as test input.
            in.read(s, 0, 100);
            in.close();
        } catch (Exception e) {
            return null;
        }
        return s;
    }

    /**
     * Each byte becomes one char, so the text is treated as a single-byte encoding with 0xC0..0xFF
     * shifted up by 0x350. Errors while reading are swallowed by the inner catch, and s is
     * returned as built so far.
     */
    public String load_text(String str) {
        DataInputStream in = null;
        String s = "";
        try {
            in = new DataInputStream(getClass().getResourceAsStream(str));
            int r;
            char c;
            StringBuffer sb = new StringBuffer();
            try {
                while ((r = in.read()) != -1) {
                    c = (char) r;
                    // map single-byte Cyrillic (0xC0..0xFF) to Unicode
                    if (c >= 0xC0 && c <= 0xff) {
                        c = (char) (c + 0x350);
                    }
                    sb.append(c);
                }
                in.close();
                s += sb.toString();
                // The last three characters are cut off the text; with fewer than three, substring
                // throws, and the untrimmed s is returned from the end of the method.
                return s.substring(0, s.length() - 3);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            return null;
        }
        return s;
    }

    /**
     * An exception closes the file and goes to the caller; one before the final write leaves the
     * freshly created file without content.
     */
    public void other(String path) throws Exception {
        FileConnection fc = null;
        OutputStream out = null;
        try {
            // For a platform string such as "A/B", the file is log_A-B.txt inside path; path must
            // end with a separator, because nothing is inserted between it and "log_".
            fc = (FileConnection) Connector.open("file:///" + path + "log_" + System.getProperty("microedition.platform").replace('/', '-') + ".txt");
            // An existing log is deleted and recreated, so each run starts from an empty file
            // instead of appending.
            if (fc.exists()) {
                fc.delete();
            }
            fc.create();
            out = fc.openOutputStream();
            ByteArrayOutputStream o = new ByteArrayOutputStream();

            Lib_parse.line(load_text("/list.txt"), "\"");
            o.write((System.getProperty("microedition.platform") + "\n" + Main.device + "\n\n").getBytes());
            o.write(("Heap total:" + (int) (Runtime.getRuntime().totalMemory()) + "\n").getBytes());
            // Collecting first means the free-memory figure is read after unreachable objects have
            // had a chance to be reclaimed.
            Runtime.getRuntime().gc();
            o.write(("Heap memory free: " + Runtime.getRuntime().freeMemory() + "\n\n").getBytes());
            o.write(("MIME FOR PLAYER:\n").getBytes());
            for (int i = 0; i < Main.contentTypes.length; i++) {
                o.write((Main.contentTypes[i] + "\n").getBytes());
            }
            o.write(("\n\nProperty:\n").getBytes());
            for (int i = 0; i < Main.propertyKeys.length; i++) {
                o.write((Main.propertyKeys[i] + ":" + System.getProperty(Main.propertyKeys[i]) + "\n").getBytes());
            }
            o.write(("\n\n\n Supports classes:\n\n").getBytes());
            for (int i = 0; i < Lib_parse.p.size(); ++i) {
                try {
                    // A class name is listed only when Class.forName succeeds; trim removes the
                    // spaces left around each name.
                    Class.forName(Lib_parse.p.elementAt(i).toString().trim());
                    o.write((Lib_parse.p.elementAt(i).toString().trim() + "\n").getBytes());
                } catch (Exception e) {
                }
            }
            // Without this clear, the class names from /list.txt would be checked again as
            // permissions.
            Lib_parse.clear();
            try {
                Lib_parse.line(load_text("/Permissions.txt"), ",");
                // The heading appears only when the permission file is parsed without an
                // exception.
                o.write(("\n\n Permissions:\n\n").getBytes());
            } catch (Exception e) {
            }
            int result = 2;
            for (int i = 0; i < Lib_parse.p.size(); ++i) {
                try {
                    // Each answer maps to one word: 1 gives allowed, 0 gives denied and -1 gives
                    // unknown; any other value writes nothing.
                    result = Main.main.check(Lib_parse.p.elementAt(i).toString());
                    if (result == 1) {
                        o.write((Lib_parse.p.elementAt(i).toString() + " -allowed\n").getBytes());
                    } else if (result == 0) {
                        o.write((Lib_parse.p.elementAt(i).toString() + " -denied\n").getBytes());
                    } else if (result == -1) {
                        o.write((Lib_parse.p.elementAt(i).toString() + " -unknown\n").getBytes());
                    }
                } catch (Exception e) {
                }
            }
            o.write(("\n\nSupports encoding:\n\n").getBytes());
            byte[] s = data();
            // UTF-8 and Unicode are written without being tested.
            o.write(("UTF-8\nUnicode\n").getBytes());
            for (int i = 0; i < encoding.length; i++) {
                try {
                    new String(s, encoding[i]);
                    o.write((encoding[i] + "\n").getBytes());
                } catch (Exception e) {
                }
            }

            o.write(("\n\nNumeric transformation ( 2...64,test=255):\n\n").getBytes());
            o.write(("Binary, Integer.toBinaryString(255):" + Integer.toBinaryString(255) + "\n").getBytes());
            o.write(("Hex, Integer.toHexString(255):" + Integer.toHexString(255) + "\n").getBytes());
            o.write(("\nStandart methods:\n").getBytes());
            // For radix 2 the output is 11111111 and for radix 16 it is ff; every radix above 36
            // falls back to decimal and shows 255.
            for (int i = 2; i <= 64; i++) {
                try {
                    o.write(("" + i + ",Integer.toString(\"255\",\"" + i + "\"):" + Integer.toString(255, i) + "\n").getBytes());
                } catch (Exception e) {
                }
            }
            // The whole report reaches the file only here, and the output stream is closed before
            // its connection.
            out.write(o.toByteArray());
            out.close();
            fc.close();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception x) {
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (Exception x) {
                }
            }
            throw e;
        }
    }
}
