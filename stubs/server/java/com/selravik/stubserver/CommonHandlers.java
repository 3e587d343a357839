// Stand-in for the app's backend: popups, short links, uploaded and placeholder images, files.
package com.selravik.stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class CommonHandlers {

    private static final Pattern SIZE = Pattern.compile("W([1-9][0-9]*)H([1-9][0-9]*)");

    private CommonHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "content/popup/queryPopupInfo", CommonHandlers::popup);
        s.route("GET", "common/short/get", CommonHandlers::getShort);
        s.route("GET", "common/short/set", CommonHandlers::setShort);
        s.route("GET", "img/{name}", CommonHandlers::image);
        s.route("GET", "files/{name}", CommonHandlers::file);
    }

    /** The pictures uploaded, by name. */
    static Map<String, byte[]> uploads(State state) {
        return state.area("uploads", st -> new ConcurrentHashMap<>());
    }

    /** Keeps the file the request sends as img/NAME and answers its URL. */
    static String keep(Request req, String name) {
        uploads(req.state).put(name, req.file());
        return req.state.baseUrl + "img/" + name;
    }

    /**
     * GET ?triggerParam=X: the seed's popups[X] as CommonDialogDto {id, name, triggerParam,
     * popupRate, route, imgUrl}; for an unknown trigger a DTO with no popupRate (shows nothing).
     */
    static Object popup(Request req) {
        String trigger = req.param("triggerParam");
        JsonObject popup = req.state.seedObject("popups").getAsJsonObject(trigger == null ? "" : trigger);
        if (popup == null) {
            popup = Json.obj("id", null, "name", null, "popupRate", null, "route", null, "imgUrl", null);
        } else {
            popup = popup.deepCopy();
        }
        popup.addProperty("triggerParam", trigger);
        return Json.ok(popup);
    }

    /** GET ?shortStr: the router string stored under that short code (seed shortLinks). */
    static Object getShort(Request req) {
        String value = Json.str(req.state.seedObject("shortLinks"), req.param("shortStr"));
        return value == null ? Json.fail("SHORT_NOT_FOUND", "unknown short code") : Json.ok(value);
    }

    /** GET ?param: stores the string and answers its new short code. */
    static Object setShort(Request req) {
        String code = "S" + req.state.nextId();
        synchronized (req.state) {
            req.state.seedObject("shortLinks").addProperty(code, req.param("param"));
        }
        return Json.ok(code);
    }

    /**
     * GET img/NAME: the picture uploaded as NAME, else a plain PNG, so image loads succeed. A size
     * written the app's way in the name (banner.W750H300.png) gives that size, else 120x120.
     */
    static Object image(Request req) throws IOException {
        String name = req.pathParam("name");
        byte[] kept = uploads(req.state).get(name);
        if (kept != null) {
            return new StubServer.Binary("application/octet-stream", kept);
        }
        int w = 120;
        int h = 120;
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = Math.min(2000, Integer.parseInt(m.group(1)));
            h = Math.min(2000, Integer.parseInt(m.group(2)));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x808080 | (name.hashCode() & 0x7f7f7f));
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Binary("image/png", out.toByteArray());
    }

    /** GET files/NAME: the class path file stubserver/files/NAME (the e-invoices' PDFs). */
    static Object file(Request req) throws IOException {
        String name = req.pathParam("name");
        try (InputStream in = CommonHandlers.class.getClassLoader().getResourceAsStream("stubserver/files/" + name)) {
            return in == null ? Json.fail("404", "no file " + name) : new StubServer.Binary("application/pdf", StubServer.readAll(in));
        }
    }
}
