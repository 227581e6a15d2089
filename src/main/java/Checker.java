/*
 * Probes the running handset and writes a plain-text report to a file under a caller-supplied
 * path. siemens drives everything: it loads bundled resources through load_text, passes them to
 * Lib_parse, then records platform properties, heap figures, loadable classes, permission results
 * from Main.main.check, charsets accepted for the bytes from data(), and radix conversions. The
 * report is gathered in memory and written in one go at the end. /list.txt must be parsed before
 * the class loop, and Lib_parse.clear must run before the permissions are parsed.
 */
import com.siemens.mp.io.file.FileConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

public class Checker{
    
    /**
     * Charset names tried one by one in siemens; a name is left out of the report when the String
     * constructor rejects it.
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
     * Returns up to 100 bytes of /api.txt as sample input for the charset probe, or null if
     * reading throws; the buffer has 101 slots, and any the single read does not fill stay zero.
     */
    public byte[] data(){
        DataInputStream in=null;
        byte[] s=new byte[100+1];
        try{
            in=new DataInputStream(getClass().getResourceAsStream("/api.txt"));
            in.read(s, 0, 100);
            in.close();
        }
        catch(Exception e){return null;}
        return s;
    }
    
    /**
     * Reads the resource byte by byte, widening each byte to a char, and drops the last three
     * characters of the result. If the resource is missing or a read fails, the inner catch
     * swallows the error and s is returned as it stands.
     */
    public String load_text(String str) {
        DataInputStream in=null;
        String s="";
        try{
            in=new DataInputStream(getClass().getResourceAsStream(str));
            int r;
            char c;
            StringBuffer sb = new StringBuffer();
            try{
                while ((r = in.read()) != -1) {
                    c = (char) r;
                    // map single-byte Cyrillic (0xC0..0xFF) to Unicode
                    if (c >= 0xC0 && c <= 0xff) {
                        // Worked example: 0xC0 becomes 0x410 and 0xFF becomes 0x44F; bytes below
                        // 0xC0 pass through unchanged.
                        c = (char) (c + 0x350);
                    }
                    sb.append(c);
                }
                in.close();
                // s is filled before the trim, so if the text is shorter than three characters and
                // substring throws, the untrimmed text is returned.
                s += sb.toString();
                return s.substring(0, s.length()-3);
            }
            catch(Exception e){}
        }
        catch(Exception e){return null;}
        return s;
    }
    
    public void siemens(String path) throws Exception{
        FileConnection fc=null;
        OutputStream out=null;
        try{
            // Slashes in the platform string become dashes so they are not read as directory
            // separators in the file URL; "A/B" gives log_A-Bsw, then the OS property and ".txt".
            fc=(FileConnection)Connector.open("file:///"+path+"log_"+System.getProperty("microedition.platform").replace('/','-')+"sw"+System.getProperty("com.siemens.mp.os")+".txt");
            if(fc.exists()) fc.delete();
            fc.create();
            out = fc.openOutputStream();
            ByteArrayOutputStream o=new ByteArrayOutputStream();
            Lib_parse.line(load_text("/list.txt"),"\"");
            o.write((System.getProperty("microedition.platform")+"\n"+Main.device+"\n\n").getBytes());
            o.write(("Heap total:"+(int)(Runtime.getRuntime().totalMemory())+"\n").getBytes());
            Runtime.getRuntime().gc();
            o.write(("Heap memory free: "+Runtime.getRuntime().freeMemory()+"\n\n").getBytes());
            o.write(("MIME FOR PLAYER:\n").getBytes());
            for(int i=0;i<Main.contentTypes.length;i++){
                o.write((Main.contentTypes[i]+"\n").getBytes());
            }
            o.write(("\n\nProperty:\n").getBytes());
            for(int i=0;i<Main.propertyKeys.length;i++){
                o.write((Main.propertyKeys[i]+":"+System.getProperty(Main.propertyKeys[i])+"\n").getBytes());
            }
            o.write(("\n\n\n Supports classes:\n\n").getBytes());
            for(int i=0;i<Lib_parse.p.size();++i){
                try{
                    // Only names that load are written; a ClassNotFoundException or any other
                    // error skips the entry silently.
                    Class.forName(Lib_parse.p.elementAt(i).toString().trim());
                    o.write((Lib_parse.p.elementAt(i).toString().trim()+"\n").getBytes());
                }
                catch(Exception e) {}
            }
            // Clearing here keeps the class names from being checked again as permissions in the
            // loop below.
            Lib_parse.clear();
            try{
                Lib_parse.line(load_text("/Permissions.txt"),",");
                o.write(("\n\n Permissions:\n\n").getBytes());
            }catch(Exception e) {}
            int result=2;
            for(int i=0;i<Lib_parse.p.size();++i){
                try{
                    result=Main.main.check(Lib_parse.p.elementAt(i).toString());
                    // Only the results 1, 0 and -1 are reported; any other return value leaves the
                    // entry out.
                    if(result==1)
                        o.write((Lib_parse.p.elementAt(i).toString()+" -allowed\n").getBytes());
                    else if(result==0)
                        o.write((Lib_parse.p.elementAt(i).toString()+" -denied\n").getBytes());
                    else if(result==-1)
                        o.write((Lib_parse.p.elementAt(i).toString()+" -unknown\n").getBytes());
                }catch(Exception e) {}
            }
            o.write(("\n\nSupports encoding:\n\n").getBytes());
            byte[] s=data();
            o.write(("UTF-8\nUnicode\n").getBytes());
            for(int i=0;i<encoding.length;i++)
                try{
                    // The String is discarded, since constructing it only tests whether the
                    // charset name is accepted; if data() returned null, every attempt throws and
                    // only UTF-8 and Unicode appear.
                    new String(s,encoding[i]);
                    o.write((encoding[i]+"\n").getBytes());
                }
                catch(Exception e) {}
            
            o.write(("\n\nNumeric transformation ( 2...64,test=255):\n\n").getBytes());
            o.write(("Binary, Integer.toBinaryString(255):"+Integer.toBinaryString(255)+"\n").getBytes());
            o.write(("Hex, Integer.toHexString(255):"+Integer.toHexString(255)+"\n").getBytes());
            o.write(("\nStandart methods:\n").getBytes());
            // Integer.toString falls back to radix 10 outside 2 to 36: radix 16 prints ff, radix
            // 36 prints 73, and every radix from 37 to 64 prints 255.
            for(int i=2;i<=64;i++){
                try{o.write((""+i+",Integer.toString(\"255\",\""+i+"\"):"+Integer.toString(255,i)+"\n").getBytes());}catch(Exception e) {}
            }
            out.write(o.toByteArray());
            out.close();
            fc.close();
            Runtime.getRuntime().gc();
        }catch(Exception e) {
            // The stream and the connection are closed before the error goes to the caller.
            if(out!=null) try{out.close();}catch(Exception x) {}
            if(fc!=null) try{fc.close();}catch(Exception x) {}
            throw e;
        }
    }
    
}
