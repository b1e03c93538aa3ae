/*
 * Applies an integer add, multiply, subtract or divide to a numeric attribute of the current
 * change set and writes the result back. The first operand is the attribute's current value. The
 * second is a fixed value from the node arguments or the numeric answer of an earlier question.
 * When nothing throws, the node completes with output 0.
 */
package com.brinorio.qa.nodes;

import com.brinorio.data.UUID;
import com.brinorio.messages.AttributeSpecification;
import com.brinorio.messages.DataType;
import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.ChangeSet;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

public class OpAttributeNode implements NodeHandler
{
    @Override
    public int[] getNodeTypes() {
        return new int[] {
                32
        };
    }

    @Override
    public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback) throws TreeModelException {
        NodeArgs.OpAttribute args = NodeArgs.OpAttribute.fromBytes(node.getArgs());
        ChangeSet cs = registry.currentChangeSet();
        if (cs == null) {
            throw new TreeModelException("Not in a CRUD subtree");
        }

        AttributeSpecification attr = cs.getType().getAttribute(args.getAttribute());
        if (attr == null) {
            throw new TreeModelException("Invalid attribute: " + args.getAttribute());
        }
        if (attr.getType().getType() != DataType.NUMERIC) {
            // Only works with numbers at moment
            throw new TreeModelException("Only integer operations supported");
        }

        // An unset attribute counts as 0, so ADD with operand 5 on an empty attribute stores 5.
        int val1 = 0;
        if (cs.has(attr.getName())) {
            val1 = cs.getNumber(attr.getName());
        }

        // A fixed value takes priority over a question reference; with neither, the operand stays
        // 0.
        int val2 = 0;
        if (args.hasValue()) {
            val2 = args.getValue().getNumeric();
        }
        else if (args.hasNodeId()) {
            UUID nodeId = UUID.from(args.getNodeId());

            Value answer = registry.getAnswer(nodeId);
            if (answer == null) {
                throw new TreeModelException("Question not answered yet");
            }

            val2 = answer.getNumeric();
        }

        // Integer division truncates toward zero, so 7 / 2 stores 3 and -7 / 2 stores -3. An
        // operation code outside the four cases stores 0.
        int result = 0;
        switch (args.getOperation()) {
        case NodeArgs.OpAttribute.ADD:
            result = val1 + val2;
            break;
        case NodeArgs.OpAttribute.MULTIPLY:
            result = val1 * val2;
            break;
        case NodeArgs.OpAttribute.SUBTRACT:
            result = val1 - val2;
            break;
        case NodeArgs.OpAttribute.DIVIDE:
            // Integer division by zero would raise ArithmeticException, so it is reported as a
            // TreeModelException instead.
            if (val2 == 0) {
                throw new TreeModelException("Division by zero");
            }
            result = val1 / val2;
            break;
        }

        cs.set(attr.getName(), result);

        callback.nodeComplete(node, null, 0, NodeCallback.SKIP_BACK);
    }
}
