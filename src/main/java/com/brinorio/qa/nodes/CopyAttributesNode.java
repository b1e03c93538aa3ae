/*
 * Copies attribute values from a registered object into the change set being edited, pairing
 * source and target names by index from the node arguments. Both objects must exist, otherwise the
 * node fails before copying anything.
 */
package com.brinorio.qa.nodes;

import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

public class CopyAttributesNode implements NodeHandler
{
    @Override
    public int[] getNodeTypes() {
        return new int[] {
               28
        };
    }
    
    
    @Override
    public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback) throws TreeModelException {
        NodeArgs.CopyAttributes args = NodeArgs.CopyAttributes.fromBytes(node.getArgs());
        
        AttributeMap from = registry.getRegister(args.getFromType());
        ChangeSet to = registry.currentChangeSet();
        if (to == null || from == null) {
            throw new TreeModelException("Required object not in registry");
        }
        
        // The loop length comes from the source list and each i indexes both lists, so the target
        // list must be at least as long. Each target is set to whatever from.get returns for its
        // source, whether or not the source has a value.
        for (int i = 0; i < args.getFromAttributesCount(); i++) {
            String fromAttr = args.getFromAttributes(i);
            String toAttr = args.getToAttributes(i);
            
            Object fromValue = from.get(fromAttr);
            to.set(toAttr, fromValue);
        }
        
        callback.nodeComplete(node, null, 0, NodeCallback.SKIP_BACK);
    }
}
