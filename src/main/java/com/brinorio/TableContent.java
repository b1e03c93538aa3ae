/*
 * Holds rows of a label, a text and a numeric text type, and converts them to and from a flat
 * string array with three entries per row.
 */
package com.brinorio;

import java.util.Vector;

public class TableContent {
    private Vector<Row> rows;
    
    public static class Row {
        private String label;
        private String text;
        /**
         * A row built without a type keeps 0, and one built without a label keeps null.
         */
        private int textType;

        public Row(String label, String text, int textType) {
            this.label = label;
            this.text = text;
            this.textType = textType;
        }
        
        public Row(String label, String text) {
            this.label = label;
            this.text = text;
        }
        
        public Row(String text) {
            this.text = text;
        }

        public String getLabel() {
            return label;
        }
        
        public String getText() {
            return text;
        }
        
        public int getTextType() {
            return textType;
        }
    }
    
    public TableContent() {
        rows = new Vector<Row>();        
    }
    
    public void add(Row r) {
        rows.add(r);
    }

    public void add(String label, String text) {
        add(new Row(label, text));
    }
    
    public void add(String text) {
        add(new Row(text));
    }
    
    /**
     * The given vector is stored directly, so later changes to it show in this table.
     */
    public TableContent(Vector<Row> rows) {
        this.rows = rows;
    }
    
    public Vector<Row> getRows() {
        return rows;
    }
    
    /**
     * Each row writes its label, its text, and its type as a decimal string, so two rows give six
     * entries; a missing label or text stays null.
     */
    public String [] serialize() {
        int n = rows.size();
        String [] data = new String [n*3];
        
        for (int i = 0; i < n; i++) {
            Row r = rows.get(i);
            
            data [3*i] = r.getLabel();
            data [3*i+1] = r.getText();
            data [3*i+2] = Integer.toString(r.getTextType());
        }
        
        return data;
    }

    /**
     * Reads length/3 rows and ignores up to two trailing entries; a non-numeric type throws
     * NumberFormatException.
     */
    public static TableContent deserialize(String [] data) {
        TableContent table = new TableContent();
        int n = data.length / 3;
        
        for (int i = 0; i < n; i++) {
            Row r = new Row(data [3*i], data [3*i+1], Integer.parseInt(data [3*i+2]));
            table.add(r);
        }
        
        return table;
    }
}
