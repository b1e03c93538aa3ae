/*
 * Deletes the object of the type named in the node arguments through the registry and reports the
 * deleted object's UUID as the node's answer. Completion uses DISABLE_BACK rather than the
 * SKIP_BACK used by the other action nodes.
 */
package com.brinorio.qa.nodes;

import com.brinorio.messages.Answer;
import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.ChangeSet;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

public class DeleteNode implements NodeHandler
{

    @Override
    public int[] getNodeTypes() {
        return new int[] {
                8
        };
    }

    @Override
    public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback) throws TreeModelException {
        NodeArgs.Type type = NodeArgs.Type.fromBytes(node.getArgs());

        ChangeSet c = registry.deleteObject(type.getName());

        // The answer carries only the object ID, as the bytes of the change set's UUID.
        Answer answer = new Answer();
        answer.setObjectId(c.getUUID().getBytes());
        callback.nodeCompleteAnswer(node, answer, 0, NodeCallback.DISABLE_BACK);
    }
}
