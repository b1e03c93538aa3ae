/*
 * Expands templates such as "Hi {user.name}" by looking up the first path segment in a Registry
 * and following the rest through AttributeMap left references. format copies literal text through
 * unescape and hands each braced spec to formatAttribute, which splits off an optional ":format"
 * suffix before evaluate walks the dotted path.
 */
package com.brinorio;

import com.brinorio.objects.AttributeMap;
import com.brinorio.qa.Registry;

public class StringFormatter {
    /**
     * Keeps each '}' and skips the character right after it, so "}}" becomes "}"; a '}' in the
     * last position is kept.
     */
    private static String unescape(String in) {
        int pos = 0;
        String out = "";
        int len = in.length();
        
        while (true) {
            int idx = in.indexOf('}', pos);
            if (idx == -1 || idx == len-1) {
                return out + in.substring(pos);
            }
            out += in.substring(pos, idx+1);
            pos = idx + 2;
        }
    }
    
    public static String format(String in, Registry registry) {
        int pos = 0;
        String out = "";
        int len = in.length();
        
        while (true) {
            int idx = in.indexOf('{', pos);
            // A '{' in the last position is treated as literal text.
            if (idx == -1 || idx == len-1) {
                return out + unescape(in.substring(pos));
            }
            out += unescape(in.substring(pos, idx));
            
            // A doubled "{{" emits a single '{'.
            if (in.charAt(idx+1) == '{') {
                out += "{";
                pos = idx + 2;
                continue;
            }
            
            int stop = in.indexOf('}', idx+1);
            // With no closing brace, the rest of the input is appended unchanged.
            if (stop == -1) {
                out += in.substring(idx);
                break;
            }
            pos = stop + 1;
            
            String spec = in.substring(idx+1, stop);
                      
            out += formatAttribute(registry, spec);
        }
        return out;
    }
    
    public static String evaluate(AttributeMap object, String spec) {
        String format = null;
        int idx = spec.indexOf(':');
        if (idx != -1) {
            format = spec.substring(idx+1);
            spec = spec.substring(0, idx);
        }
        return evaluate(object, spec, 0, format);
    }

    /**
     * Each step takes one dot-separated name starting at pos. If that name is not a left
     * reference, the attribute's display is returned with the format; otherwise the walk moves to
     * the linked object. When every segment is a reference, the last object's display is returned,
     * and a null object yields "".
     */
    private static String evaluate(AttributeMap object, String spec, int pos, String format) {
        if (object != null) {
            int len = spec.length();
            while (pos < len) {
                int idx = spec.indexOf('.', pos+1);
                if (idx == -1) idx = len;
                
                String aname = spec.substring(pos, idx);
                pos = idx + 1;
                AttributeMap o2 = object.getLeft(aname);
                if (o2 == null) {
                    return object.getDisplay(aname, format);
                }
    
                object = o2;
            }
            return object.getDisplay();
        }
        return "";
    }
    
    public static String formatAttribute(Registry registry, String spec) {
        String format = null;
        int idx = spec.indexOf(':');
        if (idx != -1) {
            format = spec.substring(idx+1);
            spec = spec.substring(0, idx);
        }
        
        int len = spec.length();
        idx = spec.indexOf('.');
        // Without a dot, idx is len, so evaluate starts past the end and returns the registry
        // object's own display.
        if (idx == -1) {
            idx = len;
        }
        String objectName = spec.substring(0, idx);
        AttributeMap object = registry.getRegister(objectName);

        return evaluate(object, spec, idx+1, format);
    }

}
