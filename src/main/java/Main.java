/*
 * Runs a MIDlet that reports on the handset's Java runtime: on start it probes for vendor-specific
 * classes to set a model code, then shows the platform string and a device label. One command
 * listener moves the user among five forms: the main form, a class-and-property checker, an info
 * or result page, the checker's result page and an export form. Export hands the entered folder
 * path to one of two helper classes, chosen by the model code. The same model code also decides
 * how minimizing is done.
 */
import java.util.Enumeration;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener {
    /**
     * Label appended to the main form; it stays empty when no probe in startApp matches, so model
     * is still -1.
     */
    public static String device = "";
    Form form;
    Form extra;
    Form list;
    Form out;
    Form list2;
    Display display;
    /**
     * Model code from the class probes: -1 when nothing matched, otherwise 0 to 7. It is read
     * later by the export and minimize actions.
     */
    int model = -1;
    Enumeration e;
    public static Main main;
    /**
     * Initialized once when the class loads; passing null to the MMAPI call asks for the content
     * types of every supported protocol.
     */
    public static String contentTypes[] = Manager.getSupportedContentTypes(null);
    /**
     * Folder path used by the export on the out form; the user can edit the default before
     * choosing Save.
     */
    TextField output = new TextField("Path to folder...","0:/Misc/",500,TextField.ANY);
    /**
     * Class name and property key checked by the Check command on the extra form; both fields
     * start with defaults that can be looked up on any MIDP device.
     */
    TextField classField = new TextField("Class:","javax.microedition.midlet.MIDlet",500,TextField.ANY);
    TextField keyField = new TextField("Key:","microedition.platform",500,TextField.ANY);
    /**
     * Property names, both vendor-specific and standard, that can be passed to System.getProperty.
     */
    public static String[] propertyKeys = {
            "com.siemens.mp.imei",
            "com.siemens.mp.cpu",
            "com.siemens.mp.mcc",
            "com.siemens.mp.mnc",
            "com.siemens.language",
            "com.siemens.osversion",
            "com.siemens.dateformat",
            "com.siemens.timeformat",
            "com.siemens.screenmode",
            "com.siemens.mp.SAT",
            "com.siemens.mp.RC",
            "com.sonyericsson.imei",
            "com.sonyericsson.java.platform",
            "com.sonyericsson.jackknifeopen",
            "com.sonyericsson.flipopen",
            "com.sonyericsson.net.cellid",
            "com.sonyericsson.net.lac",
            "com.sonyericsson.net.mcc",
            "com.sonyericsson.net.mnc",
            "com.nokia.IMEI",
            "com.nokia.mid.imei",
            "com.nokia.mid.networkid",
            "com.nokia.mid.networksignal",
            "com.nokia.mid.networkavailability",
            "com.nokia.mid.batterylevel",
            "com.nokia.mid.countrycode",
            "com.nokia.mid.dateformat",
            "com.nokia.mid.networkid",
            "com.nokia.mid.timeformat",
            "com.motorola.imei",
            "com.samsung.imei",
            "software.version",
            "device.model",
            "microedition.io.file.FileConnection.version",
            "wireless.messaging.mms.mmsc",
            "wireless.messaging.sms.smsc",
            "microedition.encoding",
            "microedition.configuration",
            "microedition.locale",
            "microedition.profiles",
            "microedition.commports",
            "microedition.hostname",
            "microedition.platform",
            "microedition.smartcardslot",
            "microedition.location.version",
            "microedition.pim.version",
            "microedition.sip.version",
            "microedition.jtwi.version",
            "audio.encodings",
            "video.encodings",
            "supports.mixing",
            "supports.audio.capture",
            "supports.video.capture",
            "supports.recording",
            "video.snapshot.encodings",
            "bluetooth.api.version",
            "bluetooth.master.switch",
            "bluetooth.sd.attr.retrievable.max",
            "bluetooth.sd.trans.max",
            "bluetooth.connected.devices.max",
            "bluetooth.l2cap.receiveMTU.max",
            "bluetooth.connected.inquiry.scan",
            "bluetooth.connected.page.scan",
            "bluetooth.connected.inquiry",
            "bluetooth.connected.page",
            "bluetooth.system.state",
            "microedition.timezone",
            "com.siemens.mp.systemfolder.addressbook",
            "com.siemens.mp.systemfolder.ROOT_SLASH",
            "com.siemens.mp.systemfolder.animation",
            "com.siemens.mp.systemfolder.avatar",
            "com.siemens.mp.systemfolder.avatar.current",
            "com.siemens.mp.systemfolder.avatar.list",
            "com.siemens.mp.systemfolder.avatar.resource",
            "com.siemens.mp.systemfolder.avatar.temp",
            "com.siemens.mp.systemfolder.camera",
            "com.siemens.mp.systemfolder.camera.lowres",
            "com.siemens.mp.systemfolder.camera.highres",
            "com.siemens.mp.systemfolder.colorschemes",
            "com.siemens.mp.systemfolder.debug",
            "com.siemens.mp.systemfolder.inbox",
            "com.siemens.mp.systemfolder.internet",
            "com.siemens.mp.systemfolder.java",
            "com.siemens.mp.systemfolder.java.hidden",
            "com.siemens.mp.systemfolder.java.init",
            "com.siemens.mp.systemfolder.misc",
            "com.siemens.mp.systemfolder.mms",
            "com.siemens.mp.systemfolder.mp3",
            "com.siemens.mp.systemfolder.persistent",
            "com.siemens.mp.systemfolder.pictures",
            "com.siemens.mp.systemfolder.ringingtone",
            "com.siemens.mp.systemfolder.sms",
            "com.siemens.mp.systemfolder.sms.inbox",
            "com.siemens.mp.systemfolder.sms.sent",
            "com.siemens.mp.systemfolder.sms.unsent",
            "com.siemens.mp.systemfolder.sms.draft",
            "com.siemens.mp.systemfolder.skins",
            "com.siemens.mp.systemfolder.t9",
            "com.siemens.mp.systemfolder.themes",
            "com.siemens.mp.systemfolder.temp",
            "com.siemens.mp.systemfolder.text",
            "com.siemens.mp.systemfolder.textmodule",
            "com.siemens.mp.systemfolder.videos",
            "com.siemens.mp.systemfolder.voicememo",
            "obex.api.version",
            "microedition.chapi.version",
            "microedition.amms.version",
            "microedition.global.version",
            "microedition.msa.version",
            "microedition.m2g.version",
            "microedition.payment.version",
            "microedition.khronos.opengles.version",
            "microedition.satsa.crypto.version",
            "microedition.satsa.apdu.version",
            "microedition.satsa.pki.version",
            "supports.mediacapabilities",
            "tuner.modulations",
            "audio.samplerates",
            "audio3d.simultaneouslocations",
            "camera.orientations",
            "camera.resolutions",
            "microedition.sensor.version",
            "microedition.contactless.version",
            "wireless.messaging.version",
            "microedition.m2g.svg.version",
            "microedition.m2g.svg.baseProfile",
            "fileconn.dir.landmarks",
            "fileconn.dir.landmarks.name",
             "file.separator",
            "fileconn.dir.roots",
            "fileconn.dir.roots.name",
            "streamable.contents",
            "xml.jaxp.subset.version",
            "xml.rpc.subset.version",
            "microedition.http_proxy",
            "fileconn.dir.photos",
            "fileconn.dir.photos.name",
            "fileconn.dir.videos",
            "fileconn.dir.videos.name",
            "fileconn.dir.tones",
            "fileconn.dir.tones.name",
            "fileconn.dir.memorycard",
            "fileconn.dir.memorycard.name",
            "fileconn.dir.music",
            "fileconn.dir.music.name",
            "fileconn.dir.recordings",
            "fileconn.dir.recordings.name"
    };
    Command Minimize = new Command("Minimaze",Command.SCREEN,0);
    Command save = new Command("Save...",Command.OK,0);
    Command help = new Command("Info",Command.OK,0);
    Command autorun = new Command("Autorun",Command.OK,0);
    Command export = new Command("Export",Command.OK,0);
    Command back = new Command("Back",Command.OK,0);
    Command Check = new Command("Check",Command.OK,0);
    Command Exit = new Command("Exit",Command.EXIT,0);
    Command extras = new Command("Class",Command.OK,0);
    Ticker ticker = new Ticker("Total-JVM by Nemo");
    /**
     * The MIDlet permission check for code: 1 allowed, 0 denied, -1 unknown.
     */
    public int check(String code){
        return super.checkPermission(code);
    }

    /**
     * Builds every form from scratch on each call, so a restart after pauseApp makes new forms and
     * runs the probes again. The display is shown before the other forms and the probes are set
     * up, so the main form is visible while the device text is still being added.
     */
    public void startApp() {
        form = new Form("Author Nemo-Dev");
        form.setCommandListener(this);
        form.addCommand(Minimize);
        form.addCommand(extras);
        form.addCommand(Exit);
        form.addCommand(help);
        form.addCommand(export);
        form.addCommand(autorun);
        form.setTicker(ticker);
        display = Display.getDisplay(this);
        display.setCurrent(form);
        extra = new Form("Class searcher");
        extra.append(classField);
        extra.append(keyField);
        extra.setCommandListener(this);
        extra.addCommand(back);
        extra.addCommand(Check);
        list = new Form("List");
        list.setCommandListener(this);
        list.addCommand(back);
        list.append("Total-JVM\n by Nemo-Dev\n Open-source project\n 15-20.07.2009");
        list2 = new Form(null);
        list2.addCommand(back);
        list2.setCommandListener(this);
        out = new Form(null);
        out.append(output);
        out.setCommandListener(this);
        out.addCommand(back);
        out.addCommand(save);
        // Guess the vendor by probing for platform-specific classes; later matches win
        try{Class.forName("com.siemens.mp.io.File");model = 0;}catch(Exception e){}
        try{Class.forName("com.nokia.mid.ui.FullCanvas");model = 1;}catch(Exception e){}
        try{Class.forName("com.mascotcapsule.micro3d.v3.ActionTable");model = 2;}catch(Exception e){}
        try{Class.forName("com.alcatelonetouchx.CanvasPlus");model = 3;}catch(Exception e){}
        try{Class.forName("com.motorola.io.ConnectorEvent");model = 4;}catch(Exception e){}
        try{Class.forName("com.samsung.util.LCDLight");model = 5;}catch(Exception e){}
        try{Class.forName("com.siemens.mp.io.file.FileConnection");model = 6;}catch(Exception e){}
        // Model 7 needs both classes to load; if the second is missing, model keeps whatever an
        // earlier probe set.
        try{Class.forName("com.siemens.mp.game.Light");Class.forName("javax.microedition.io.file.FileConnection");model = 7;}catch(Exception e){}
        // The empty-string concatenation turns a missing platform property into the text "null"
        // instead of throwing.
        form.append("Device: ".concat(""+System.getProperty("microedition.platform")).concat("\n"));
        if(model == 0){device = "Siemens EGOLD\n";}if(model == 7){device = "Siemens NEWSGOLD\n";}if(model == 6){device = "Siemens SGOLD\n";}if(model == 2){device = "Sony Ericsson\n";}if(model == 1){device = "Nokia\n";}if(model == 3){device = "AlcatelOneTouch\n";}if(model == 4){device = "Motorolla\n";}if(model == 5){device = "Samsung\n";}form.append(device); System.gc();
    }
    public void pauseApp() {System.gc();}
    public void destroyApp(boolean unconditional) {notifyDestroyed();}
    /**
     * The branches are separate ifs, not else-ifs, so every branch is tested on each call. The
     * Class check at the end does not test the source form, but only the main form carries that
     * command.
     */
    public void commandAction(Command c, Displayable d ) {
        // Back from the checker's result page returns to the checker, not to the main form.
        if(d == list2 && c == back){display.setCurrent(extra);}
        if(d == out){
            if(c == back){display.setCurrent(form);}
            if(c == save){
                // An exception from the export is shown in an alert, over the out form, in place of
                // the "Done" message.
                try{
                    String file = output.getString();
                    // Model 6 uses the Checker helper; every other code, -1 included, uses
                    // Checker75. Both receive the raw text of the output field.
                    if(model == 6){new Checker().siemens(file);}else{new Checker75().other(file);}
                    // The list form is shared with the Info page, so it is cleared before the
                    // result is added.
                    list.deleteAll();
                    list.append("Export: Done");
                    display.setCurrent(list);
                }catch(Exception e){showAlert("Export: "+e);}
            }
        }
        if(d == extra){
            if(c == Check){
                // An empty key makes getProperty throw; it is then reported as null.
                String key=null;
                try{key=System.getProperty(keyField.getString());}catch(Exception e){}
                try{
                    // This only tests whether the class can be loaded; any failure, including a
                    // malformed name, lands in the catch and is reported as not found.
                    Class.forName(classField.getString());
                    list2.deleteAll();
                    // The key result is joined the same way as the device line, so a missing
                    // property shows as "null".
                    list2.append("Key return: ".concat(""+key).concat("\nClass found"));
                    display.setCurrent(list2);
                }catch(Exception e){
                    list2.deleteAll();
                    list2.append("Key return: ".concat(""+key).concat("\nClass notfound"));
                    display.setCurrent(list2);
                }
            }
            if(c == back){display.setCurrent(form);}
        }
        if(d == list && c == back){display.setCurrent(form);}
        if (d == form){
            if (c == help){
                list.deleteAll();
                // The info text is added again after deleteAll, because the export result may have
                // replaced it.
                list.append("Total-JVM\n by Nemo-Dev\n Open-source project\n 15-20.07.2009");
                display.setCurrent(list);
            }
            if(c==Minimize){Minimize_action();}
            if(c == export){display.setCurrent(out);}
            if(c == autorun){
                // Asks the application manager to launch the MIDlet class "Main" again 25 seconds
                // from now. If the registration throws, the error is ignored and the app still
                // exits.
                try{PushRegistry.registerAlarm("Main",System.currentTimeMillis()+25000);}catch(Exception e){}
                Exit_action();
            }
            if(c==Exit){Exit_action();}
        }
        if(c == extras){display.setCurrent(extra);}
    }
    /**
     * Goes through destroyApp, which ends the MIDlet by calling notifyDestroyed.
     */
    public void Exit_action(){destroyApp(true);}
    /**
     * Any error while building or showing the alert is swallowed, so callers never see an
     * exception from here. A device that cannot vibrate still shows the alert.
     */
    public void showAlert(String text) {
        try{
            Alert alert = new Alert("", text, null, AlertType.INFO);
            // The alert stays until the user dismisses it.
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
            try{display.vibrate(500);}catch(Exception e){}
        }catch(Exception e){}
    }

    /**
     * Only model codes 6 and 7 send a platform request, each with its own native string. All other
     * codes pass null to setCurrent, which in MIDP asks for the application to be moved to the
     * background.
     */
    public void Minimize_action() {
        if(model == 6){
            try{platformRequest("native:ELSE_STR_MYMENU");}catch(Exception e){}
        }else if(model == 7){
            try{platformRequest("native:CKLK_CK_MAINMNU");}catch(Exception e){}
        }else{display.setCurrent(null);}
    }
    /**
     * Stores the instance in the static field when the MIDlet is built, before startApp runs, so
     * static code can reach the running MIDlet.
     */
    public Main(){
        main = this;
    }
}
