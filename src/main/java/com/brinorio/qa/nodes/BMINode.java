/*
 * Computes a body mass index from the weight and height attributes of the current change set and
 * stores it in a BMI attribute. Attribute names are prefixed using the object type name from the
 * node arguments, falling back to a fixed default name when none is given.
 */
package com.brinorio.qa.nodes;

import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.ChangeSet;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

public class BMINode implements NodeHandler
{

    @Override
    public int[] getNodeTypes() {
        return new int[] {
                33
        };
    }

    @Override
    public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback) throws TreeModelException {
        NodeArgs.Type type = NodeArgs.Type.fromBytes(node.getArgs());
        String typeName;
        if(type != null && type.hasName()){
            typeName = type.getName();
        }
        else{
            typeName = "OBJ_HERABMI";
        }

        String prefix;
        // A type name starting with "OBJ_" maps to "ATR_" plus the rest of the name plus "_", so
        // "OBJ_PATIENT" reads "ATR_PATIENT_WEIGHT". Any other name gives no prefix.
        if(typeName.startsWith("OBJ_")){
            prefix = "ATR_" + typeName.substring(4) + "_";
        }
        else{
            prefix = "";
        }

        ChangeSet cs = registry.currentChangeSet();
        if(cs == null){
            throw new TreeModelException("Required object not in registry");
        }

        // Both values must be present; if either is missing, BMI is left unchanged. For example,
        // weight 70 and height 175 become 1.75 m, giving 70 / 1.75 / 1.75 ≈ 22.86.
        if (cs.has(prefix + "WEIGHT") && cs.has(prefix + "HEIGHT")) {
            float weight = cs.getDecimal(prefix + "WEIGHT");
            // Height is stored in centimetres
            float height = cs.getDecimal(prefix + "HEIGHT") / 100f;
            // A height of zero or below is skipped, so no infinite or negative-height BMI is
            // stored.
            if (height > 0) {
                float bmi = weight / height / height;
                cs.set(prefix + "BMI", bmi);
            }
        }

        callback.nodeComplete(node, null, 0, NodeCallback.SKIP_BACK);

    }
}
