/*
 * Builders for the metadata that describes mock object types. Each DataType factory sets one type
 * code plus its matching argument object, and createMockType pairs attribute names with those
 * DataTypes into an ObjectType. Friendly names come from identifiers through getTitleDescription.
 */
package com.brinorio;

import com.brinorio.messages.AttributeSpecification;
import com.brinorio.messages.DataType;
import com.brinorio.messages.DecimalArgs;
import com.brinorio.messages.EnumArgs;
import com.brinorio.messages.NumericArgs;
import com.brinorio.messages.ObjectType;
import com.brinorio.messages.RelationshipType;
import com.brinorio.messages.TextArgs;
import com.brinorio.messages.TimestampArgs;

import java.util.Arrays;
import java.util.Vector;

public class MetadataUtils {
    /**
     * Reads params by position. One value sets only the constraints; three or more also set the
     * minimum and maximum length; exactly two leave the lengths unset.
     */
    public static DataType text(int...params) {
        DataType dt = new DataType();
        dt.setType(DataType.TEXT);
        TextArgs args = new TextArgs();
        if (params.length >= 1) {
            args.setConstraints(params [0]);
        }
        if (params.length >= 3) {
            args.setMinLength(params [1]);
            args.setMaxLength(params [2]);
        }
        dt.setTextArgs(args);
        return dt;
    }
    
    /**
     * Bounds apply only when at least two values are given, and a null in either position leaves
     * that bound unset, so numeric(null, 10) sets just a maximum of 10.
     */
    public static DataType numeric(Integer... params) {
        DataType dt = new DataType();
        dt.setType(DataType.NUMERIC);
        NumericArgs args = new NumericArgs();
        if (params.length >= 2) {
            if (params [0] != null) {
                args.setMinValue(params [0]);
            }
            if (params [1] != null) {
                args.setMaxValue(params [1]);
            }
        }
        dt.setNumericArgs(args);
        return dt;
    }
    
    public static DataType date(boolean time) {
        DataType dt = new DataType();
        if (time) {
            dt.setType(DataType.DATETIME);
        } else {
            dt.setType(DataType.DATE);
        }
        TimestampArgs args = new TimestampArgs();
        dt.setDatetimeArgs(args);
        return dt;
    }
    
    /**
     * Follows the same positional rule as numeric: min then max, a null skips its bound, and fewer
     * than two values set neither.
     */
    public static DataType decimal(Float... params) {
        DataType dt = new DataType();
        dt.setType(DataType.DECIMAL);
        DecimalArgs args = new DecimalArgs();
        if (params.length >= 2) {
            if (params [0] != null) {
                args.setMinValue(params [0]);
            }
            if (params [1] != null) {
                args.setMaxValue(params [1]);
            }
        }
        dt.setDecimalArgs(args);
        return dt;
    }
    
    public static DataType list(String... choices) {
        DataType dt = new DataType();
        dt.setType(DataType.ENUM);
        EnumArgs args = new EnumArgs();
        // The choices become the enum options in the order given.
        args.setOptionVector(new Vector<String>(Arrays.asList(choices)));
        dt.setEnumArgs(args);
        return dt;
    }

    /**
     * Attributes alternate between a name and its DataType. A trailing unpaired element is skipped
     * by the i+1 bound, and a value of the wrong type at either position throws
     * ClassCastException.
     */
    public static ObjectType createMockType(String name, Object... attributes) {
        ObjectType type = new ObjectType();
        type.setName(name);
        type.setFriendlyName(getTitleDescription(name));
        
        for (int i = 0; i+1 < attributes.length; i +=2) {
            String a = (String) attributes [i];
            DataType t = (DataType) attributes [i+1];
            // The first attribute name also becomes the type's display attribute.
            if (i == 0) {
                type.addDisplayAttributes(a);
            }
            AttributeSpecification spec = new AttributeSpecification();
            spec.setName(a);
            spec.setFriendlyName(MetadataUtils.getTitleDescription(a));
            spec.setType(t);
            type.addAttribute(spec);
        }
        return type;
    }
    
    /**
     * createRelationship("a", "b") is named "a_b" and is one-to-many.
     */
    public static RelationshipType createRelationship(String left, String right) {
        RelationshipType rtype = new RelationshipType();
        rtype.setLeft(left);
        rtype.setRight(right);
        rtype.setName(left + "_" + right);
        rtype.setType(RelationshipType.ONE_TO_MANY);
        
        return rtype;
    }
    
    public static Vector vector(Object... data) {
    	return new Vector(Arrays.asList(data));
    }
    
    /**
     * Walks the characters once. An underscore or space becomes a space and capitalizes the next
     * letter, other letters are lowercased, and a non-letter ends capitalization, so "first_NAME"
     * gives "First Name" and "ab2c" gives "Ab2c".
     */
    public static String getTitleDescription(String title) {
        String friendly = "";
        boolean upper = true;
        for (int i = 0; i < title.length(); i++) {
            char c = title.charAt(i);
            if (c == '_' || c == ' ') {
                upper = true;
                friendly += " ";
            } else if (Character.isLetter(c)) {
                friendly += upper ? (char) Character.toUpperCase(c) : (char) Character.toLowerCase(c);
                upper = false;
            } else {
                friendly += c;
                upper = false;
            }
        }
        return friendly;
    }
}
