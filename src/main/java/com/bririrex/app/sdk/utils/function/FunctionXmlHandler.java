/*
 * SAX handler that collects one document's function elements into a name-keyed map, then publishes
 * it under the document's fwfunction mode when parsing ends.
 */
package com.bririrex.app.sdk.utils.function;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class FunctionXmlHandler extends DefaultHandler {
    String currentMode;
    FunctionConfig currentFunction;
    Map<String, FunctionConfig> functionsByName = new HashMap<String, FunctionConfig>();

    @Override
    public void startDocument() {}

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("fwfunction")) {
            currentMode = attributes.getValue("mode");
        } else {
            if (qName.equals("function")) {
                currentFunction = new FunctionConfig();
                currentFunction.parseAttributes(attributes);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Runs for every closing tag, so the last function is put again on later tags, which only
        // re-stores the same object. A later function with the same name replaces the earlier one.
        if (currentFunction == null) {
            return;
        }
        if (functionsByName.containsKey(currentFunction.getName())) {
            functionsByName.remove(currentFunction.getName());
        }
        functionsByName.put(currentFunction.getName(), currentFunction);

    }

    @Override
    public void endDocument() {
        // Without a mode, the collected functions are dropped.
        if (!TextUtils.isEmpty(currentMode)) {
            if (FunctionUtils.functionsByMode.get(currentMode) != null) {
                FunctionUtils.functionsByMode.remove(currentMode);
            }
        }
        if (!TextUtils.isEmpty(currentMode)) {
            FunctionUtils.functionsByMode.put(currentMode, functionsByName);
        }
        // A fresh map is needed because the old one is now held in functionsByMode, and further
        // puts would change it.
        currentMode = "";
        //必须赋值新的
        functionsByName = new HashMap<String, FunctionConfig>();
    }
}
