/*
 * Loads collage templates from app assets into two static maps that all callers share.
 * templateCache is keyed by type and photo count as built by buildKey, and templateCacheByType by
 * the type as a decimal string. loadTemplates walks template_info.xml and, for each recognised
 * tag, calls createTemplates once per photo count with the number of templates read from that tag.
 * createTemplates builds the models, parses each one's SVG asset and appends them to both maps.
 * clearCaches sets both maps to null, so ensureCaches must run before loading again.
 */
package com.soltara.photoeditor.imaging;

import android.content.Context;

import com.soltara.photoeditor.model.TemplateModel;
import com.lib.collageview.helpers.svg.SVGItem;
import com.lib.collageview.helpers.svg.SVGParser;
import com.lib.collageview.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TemplateLoader {

    public static Map<String, List<TemplateModel>> templateCache = new HashMap<>();
    public static Map<String, List<TemplateModel>> templateCacheByType = new HashMap<>();

    /**
     * Recreates whichever map is null and leaves an existing map and its contents untouched.
     */
    public static void ensureCaches() {
        if (templateCache == null)
            templateCache = new HashMap<>();
        if (templateCacheByType == null)
            templateCacheByType = new HashMap<>();
    }

    /**
     * Counts the templates loaded for shapeType across all photo counts. The type must already be
     * loaded, since get returns null for an absent key and size() then throws
     * NullPointerException.
     */
    public static int getTemplateCount(int shapeType) {
        LogUtils.log("xxxxxxxxx ", " " + shapeType);
        return templateCacheByType.get("" + shapeType).size();
    }

    /**
     * For example, type 4097 with photo count 2 gives "4097_h_2".
     */
    public static String buildKey(int shapeType, int photoCount) {
        return shapeType + "_h_" + photoCount;
    }

    /**
     * Clears and then nulls both maps; any exception is printed and swallowed.
     */
    public static void clearCaches() {
        try {
            if (templateCacheByType != null)
                templateCacheByType.clear();
            if (templateCache != null)
                templateCache.clear();
            templateCacheByType = null;
            templateCache = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the template info asset and creates the templates of every type and size
    public static void loadTemplates(Context context, int shapeGroup) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        InputStream inputStream = context.getAssets().open("template_info.xml");
        xmlPullParser.setInput(new InputStreamReader(inputStream));

        // The namespace read at the start is used for every attribute lookup below.
        String namespace = xmlPullParser.getNamespace();
        int eventType = xmlPullParser.getEventType();
        int shapeType = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = xmlPullParser.getName();
                // Each known tag name selects a type constant; any other tag sets the sentinel 1
                // so the size loop below skips it.
                switch (tag) {
                    case "shape":
                        shapeType = TemplateModel.TYPE_SHAPE;
                        break;
                    case "square":
                        shapeType = TemplateModel.TYPE_SQUARE;
                        break;
                    case "circle":
                        shapeType = TemplateModel.TYPE_CIRCLE;
                        break;
                    case "magazine":
                        shapeType = TemplateModel.TYPE_MAGAZINE;
                        break;
                    default:
                        // not a template tag
                        shapeType = 1;
                        break;
                }
                if (shapeType != 1) {
                    // A recognised tag must carry size_1 up to size_SIZE_COUNT, each giving the
                    // number of templates for that photo count. For example, size_2 of 5 on a
                    // square tag creates five square templates for photo count 2. A missing
                    // attribute yields null, and Integer.parseInt then throws
                    // NumberFormatException, ending the load.
                    for (int i = 0; i < TemplateModel.SIZE_COUNT; i++) {
                        String sizeVal = xmlPullParser.getAttributeValue(namespace, "size_" + (i + 1));
                        LogUtils.log("sizeVal = " + sizeVal + ", templateType = " + shapeType);
                        createTemplates(context, shapeGroup, shapeType, (i + 1), Integer.parseInt(sizeVal));
                    }
                }
            }
            // next moves to the following parse event; reaching END_DOCUMENT ends the loop.
            eventType = xmlPullParser.next();
        }
        inputStream.close();
    }

    /**
     * Returns the whole list stored under the type and photo count, including models from earlier
     * calls with the same key.
     */
    public static List<TemplateModel> createTemplates(Context context, int shapeGroup, int templateType, int photoCount, int templateCount) throws IOException, XmlPullParserException {
        String key = buildKey(templateType, photoCount);

        // While the cache is cleared nothing is loaded and an empty list is returned.
        if (templateCache == null) {
            return new ArrayList<>();
        }

        List<TemplateModel> templateModels = templateCache.get(key);
        if (templateModels == null) {
            templateModels = new ArrayList<>();
            templateCache.put(key, templateModels);
        }

        List<TemplateModel> templateModelsByType = templateCacheByType.get(templateType + "");
        if (templateModelsByType == null) {
            templateModelsByType = new ArrayList<>();
            templateCacheByType.put(templateType + "", templateModelsByType);
        }

        // File ids run from 1 to templateCount, so the first name passed through
        // buildTemplateFileName uses id 1.
        for (int i = 0; i < templateCount; i++) {
            int fileId = (i + 1);
            String fileName = TemplateModel.buildTemplateFileName(templateType, fileId);
            TemplateModel model = new TemplateModel(shapeGroup, templateType, photoCount, fileName);
            // magazine templates
            if (templateType == TemplateModel.TYPE_MAGAZINE) {
                // Only magazine templates get an imageName, built from the same file id.
                model.imageName = "ic_magazine_" + fileId + ".png";
            }
            LogUtils.log("faiioauhfoahfaf=== " + model.getPath());
            // An asset that cannot be opened or parsed throws here, leaving the models of earlier
            // iterations already stored.
            SVGItem svgItem = loadSvgItem(context, model.getPath());
            model.setSvgItem(svgItem);
            templateModels.add(model);
        }
        // The by-type list receives the whole keyed list, not only the models added by this call.
        templateModelsByType.addAll(templateModels);
        return templateModels;
    }

    public static SVGItem loadSvgItem(Context context, String path) throws IOException, XmlPullParserException {
        // try-with-resources closes the asset stream after parsing, also when SVGParser throws.
        try (InputStream inputStream = context.getAssets().open(path)) {
            LogUtils.log("FILEPATH " + path);
            return SVGParser.parse(inputStream);
        }
    }

    /**
     * Collects the first template of each photo count from 1 to SIZE_COUNT for the type, skipping
     * counts that have no list or an empty one.
     */
    public static List<TemplateModel> getFirstTemplates(int templateType) {
        List<TemplateModel> tmp = new ArrayList<>();
        if (templateCache == null) {
            return tmp;
        }
        for (int i = 0; i < TemplateModel.SIZE_COUNT; i++) {
            String key = buildKey(templateType, i + 1);
            List<TemplateModel> models = templateCache.get(key);
            if (models != null && models.size() > 0) {
                tmp.add(models.get(0));
            }
        }
        return tmp;
    }

    /**
     * Returns null, not an empty list, when nothing has been loaded under that key.
     */
    public static List<TemplateModel> getTemplates(int templateType, int photoCount) {
        if (templateCache == null) {
            return new ArrayList<>();
        }

        String key = buildKey(templateType, photoCount);
        return templateCache.get(key);
    }
}
