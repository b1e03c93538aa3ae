/*
 * Computes an aggregate (count, conditional count, minimum, maximum, sum or average) over the
 * objects related to the change set being edited, and stores it in one of that change set's
 * attributes. handle decodes the node arguments and resolves the relationship from the context
 * definition. It then gathers the related objects from whichever side of the relationship the
 * current type sits on. aggregate dispatches on the requested kind to one private helper, and each
 * helper scans the DataSet once. The result is written only when non-null, and it is also passed
 * to the callback as the node's value with output 0.
 */
package com.brinorio.qa.nodes;

import com.brinorio.data.DataUtils;
import com.brinorio.messages.AttributeSpecification;
import com.brinorio.messages.Criterion;
import com.brinorio.messages.DataType;
import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.RelationshipType;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.Context;
import com.brinorio.objects.CriterionFilter;
import com.brinorio.objects.DataSet;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

public class AggregateNode implements NodeHandler
{
    /**
     * Registers this handler for node type 31 only.
     */
    @Override
    public int[] getNodeTypes() {
        return new int[] {
                31
        };
    }
    
    
    @Override
    public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback) throws TreeModelException {
        NodeArgs.SetAggregateAttribute args = NodeArgs.SetAggregateAttribute.fromBytes(node.getArgs());
        ChangeSet cs = registry.currentChangeSet();
        // The node needs an enclosing CRUD subtree, because without a current change set there is
        // no object to write the aggregate into.
        if (cs == null) {
            throw new TreeModelException("Not in a CRUD subtree");
        }
        
        // This is the specification of the target attribute. Its data type picks the helper for
        // SUM and AVERAGE and the zero default for MIN and MAX; COUNT and COUNTIF do not use it.
        AttributeSpecification attr = cs.getType().getAttribute(args.getAttribute());
        
        Context context = cs.getContext();
        RelationshipType relationship = context.getDefinition().getRelationship(args.getRelationship());
        if (relationship == null) {
            throw new TreeModelException("Unknown relationship: " + args.getRelationship());
        }
        
        DataSet related;
        // If the current type is the left end, the related objects are on the right side and are
        // fetched from the transaction by this object's UUID. If it is the right end, the change
        // set supplies its left-side objects. A relationship whose ends both equal the type takes
        // the first branch, and one naming neither end is rejected.
        if (relationship.getLeft().equals(cs.getTypeName())) {
            related = registry.getTransaction().getAllRight(relationship.getName(), cs.getUUID());
        }
        else if (relationship.getRight().equals(cs.getTypeName())) {
            related = cs.getAllLeft(relationship.getName());
        }
        else {
            throw new TreeModelException("Invalid relationship " + relationship.getName() + " on " + cs.getTypeName());   
        }

        Object result = aggregate(related, args.getRelatedAttribute(), attr, args.getType(), args.getCriterion());
        // A null result comes only from MIN or MAX when no item has the attribute and the type is
        // not DECIMAL, NUMERIC or ENUM. In that case the existing attribute value is left
        // untouched.
        if (result != null) {
            cs.set(args.getAttribute(), result);
        }
        
        // The result is reported as the node's value whether or not it was written, with output 0
        // and SKIP_BACK.
        callback.nodeComplete(node, DataUtils.createValue(result), 0, NodeCallback.SKIP_BACK);
    }

    /**
     * With no attribute, every related object counts; otherwise only objects that have the
     * attribute set are counted. For example, three objects of which two carry the attribute give
     * 2.
     */
    private static int count(DataSet objects, String attribute) {
        int count;
        if (attribute == null) {
            count = objects.size();
        }
        else {
            count = 0;
            for (int i = 0; i < objects.size(); i++) {
                AttributeMap item = objects.get(i);
                if (item.has(attribute)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A criterion is mandatory. The filter is built from the attribute and criterion and applied
     * to each item, but when the attribute is null the size of the set is returned without
     * applying the filter.
     */
    private static int countIf(DataSet objects, String attribute, Criterion criterion) throws TreeModelException {
        if (criterion == null) {
            throw new TreeModelException("Criterion required for COUNTIF");
        }
        
        CriterionFilter filter = new CriterionFilter(attribute, criterion);
        
        int count;
        if (attribute == null) {
            count = objects.size();
        }
        else {
            count = 0;
            for (int i = 0; i < objects.size(); i++) {
                AttributeMap item = objects.get(i);
                if (filter.matches(item)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Scans for the smallest value (min true) or the largest, using DataUtils.compare and taking
     * the first present value as the starting point. Only a strictly smaller or larger value
     * replaces it, so with values 5, 2, 2 and min the first 2 is kept.
     */
    private static Object minMax(DataSet objects, String attribute, AttributeSpecification attributeType, boolean min) {
        Object o = null;
        for (int i = 0; i < objects.size(); i++) {
            AttributeMap item = objects.get(i);
            if (item.has(attribute)) {
                Object value = item.get(attribute);
                if (o == null) {
                 o = value;
                }
                else {
                    int comp = DataUtils.compare(value, o);
                    if ((min && comp < 0) || (!min && comp > 0)) {
                        o = value;
                    }
                }
            }
        }
        // If no value was present, DECIMAL gives 0f, NUMERIC and ENUM give 0, and any other type
        // leaves null so that handle skips the write.
        if (o == null) {
            // Default to zero for numeric types when nothing was found
            switch (attributeType.getType().getType()) {
            case DataType.DECIMAL:
                o = 0f;
                break;
            case DataType.NUMERIC:
            case DataType.ENUM:
                o = 0;
                break;
            }
        }
        return o;
    }

    /**
     * Adds the decimal values of items that have the attribute; an empty set, or one where no item
     * has the attribute, gives 0.
     */
    private static float sumFloat(DataSet objects, String attribute) {
        float sum = 0f;
        for (int i = 0; i < objects.size(); i++) {
            AttributeMap item = objects.get(i);
            if (item.has(attribute)) {
                float val = item.getDecimal(attribute);
                sum += val;
            }
        }
        return sum;
    }

    /**
     * Integer counterpart of sumFloat, reading values with getNumber; with no present values it
     * returns 0.
     */
    private static int sumInt(DataSet objects, String attribute) {
        int sum = 0;
        for (int i = 0; i < objects.size(); i++) {
            AttributeMap item = objects.get(i);
            if (item.has(attribute)) {
                int val = item.getNumber(attribute);
                sum += val;
            }
        }
        return sum;
    }

    /**
     * The integer average truncates toward zero, so values 3 and 4 give 7 / 2 = 3. The count check
     * returns 0 instead of dividing by zero when no item has the attribute.
     */
    private static int averageInt(DataSet objects, String attribute) {
        int sum = 0;
        int count = 0;
        for (int i = 0; i < objects.size(); i++) {
            AttributeMap item = objects.get(i);
            if (item.has(attribute)) {
                int val = item.getNumber(attribute);
                sum += val;
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }

    /**
     * Works like averageInt but in float arithmetic, so values 3 and 4 give 3.5; with no present
     * values it returns 0 widened to float.
     */
    private static float averageFloat(DataSet objects, String attribute) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < objects.size(); i++) {
            AttributeMap item = objects.get(i);
            if (item.has(attribute)) {
                float val = item.getDecimal(attribute);
                sum += val;
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }

    /**
     * Dispatches on the aggregate kind from the node arguments. SUM and AVERAGE choose the int or
     * float helper from the target attribute's data type, not the related attribute's, and throw
     * for any other type. An unknown kind throws.
     */
    private static Object aggregate(DataSet related, String attribute, AttributeSpecification attributeType, int type, Criterion criterion) throws TreeModelException {
        Object o;
        if (type == NodeArgs.SetAggregateAttribute.COUNT) {
            o = count(related, attribute);
        }
        else if (type == NodeArgs.SetAggregateAttribute.COUNTIF) {
            o = countIf(related, attribute, criterion);
        }
        else if (type == NodeArgs.SetAggregateAttribute.MIN) {
            o = minMax(related, attribute, attributeType, true);
        }
        else if (type == NodeArgs.SetAggregateAttribute.MAX) {
            o = minMax(related, attribute, attributeType, false);
        }
        else if (type == NodeArgs.SetAggregateAttribute.SUM) {
            int at = attributeType.getType().getType();
            if (at == DataType.NUMERIC) {
                o = sumInt(related, attribute);    
            }
            else if (at == DataType.DECIMAL) {
                o = sumFloat(related, attribute);
            }
            else {
                throw new TreeModelException("Cannot compute sum for type #" + at); 
            }
        }
        else if (type == NodeArgs.SetAggregateAttribute.AVERAGE) {
            int at = attributeType.getType().getType();
            if (at == DataType.NUMERIC) {
                o = averageInt(related, attribute);
            }
            else if (at == DataType.DECIMAL){
                o = averageFloat(related, attribute);
            }
            else {
                throw new TreeModelException("Cannot compute average for type #" + at);   
            }
        }
        else {
            throw new TreeModelException("Unsupported aggregate type");
        }
        return o;
    }
}
