/*
 * Chooses between two outgoing branches by evaluating a condition, reporting output 0 when it
 * holds and 1 otherwise. One handler serves four node types: a criterion over an earlier answer, a
 * criterion over an attribute of a registered object, whether a registered object has any related
 * object through a named relationship, and whether an object of a type is registered at all. Each
 * type completes with SKIP_BACK, and an unknown type throws.
 */
package com.brinorio.qa.nodes;

import com.brinorio.data.DataUtils;
import com.brinorio.data.UUID;
import com.brinorio.messages.Criterion;
import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.CriterionFilter;
import com.brinorio.objects.ItemType;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.NodeHandler;
import com.brinorio.qa.Registry;
import com.brinorio.qa.TreeModelException;

import java.util.Vector;

public class BranchNode implements NodeHandler
{
    @Override
    public int[] getNodeTypes() {
        return new int[] {
                14,
                15,
                16,
                23
        };
    }
    
    
    @Override
    public void handle(Registry registry, Node node, Value prepopulate, NodeCallback callback) throws TreeModelException {
        Object attribute;
        Criterion criterion;

        boolean matches;

        // The earlier question is looked up by the UUID stored in the arguments. An unanswered
        // question is an error because the criterion has nothing to test, and the answer is parsed
        // to a plain object before matching.
        if (node.getType() == 14) {
            NodeArgs.BranchAnswer args = NodeArgs.BranchAnswer.fromBytes(node.getArgs());
            criterion = args.getCriterion();
            UUID nodeId = UUID.from(args.getNodeId());

            Value answer = registry.getAnswer(nodeId);
            if (answer == null) {
                throw new TreeModelException("Branch question not answered yet");
            }

            attribute = DataUtils.parseValue(answer);

            matches = CriterionFilter.matches(attribute, criterion);

            callback.nodeComplete(node, null, matches ? 0 : 1, NodeCallback.SKIP_BACK);
        }
        else if (node.getType() == 15) {
            NodeArgs.AttributeCriterion args = NodeArgs.AttributeCriterion.fromBytes(node.getArgs());
            criterion = args.getCriterion();

            AttributeMap item = registry.getRegister(args.getType());
            if (item == null) {
                throw new TreeModelException("No object of type " + args.getType() + " in the registry");
            }

            // The attribute value goes to the same static matcher used for answers in type 14.
            attribute = item.get(args.getAttribute());

            matches = CriterionFilter.matches(attribute, criterion);

            callback.nodeComplete(node, null, matches ? 0 : 1, NodeCallback.SKIP_BACK);
        }
        else if (node.getType() == 16) {
            NodeArgs.ObjectRelationship args = NodeArgs.ObjectRelationship.fromBytes(node.getArgs());

            AttributeMap item = registry.getRegister(args.getType());
            if (item == null) {
                throw new TreeModelException("No object of type " + args.getType() + " in the registry");
            }
            ItemType itemType = item.getType();
            if (itemType == null) {
                throw new TreeModelException("Cannot load type for " + args.getType());
            }

            int result;

            // The relationship is first tried as one where this type has a left side, and a
            // non-null left object gives 0. Otherwise it is tried on the right side, where a
            // non-empty list of right IDs gives 0. A relationship found on neither side gives 1,
            // the same as having no related object.
            String leftType = itemType.getLeftType(args.getRelationship());
            if(leftType != null){
                AttributeMap left = item.getLeft(args.getRelationship());
                if (left == null)
                {
                    result = 1;
                }
                else
                {
                    result = 0;
                }
            }
            else
            {
                String rightType = item.getType().getRightType(args.getRelationship());
                if(rightType != null) {
                    Vector<UUID> ids = item.getRightIds(args.getRelationship());
                    if(ids.isEmpty())
                    {
                        result = 1;
                    }
                    else
                    {
                        result = 0;
                    }
                }
                else{
                    result = 1;
                }
            }

            callback.nodeComplete(node, null, result, NodeCallback.SKIP_BACK);
        }
        else if (node.getType() == 23) {
            // Branches on presence: output 0 when an object of the named type is in the registry,
            // 1 when it is not.
            NodeArgs.Type args = NodeArgs.Type.fromBytes(node.getArgs());
            AttributeMap item = registry.getRegister(args.getName());
            callback.nodeComplete(node, null, (item == null ? 1 : 0), NodeCallback.SKIP_BACK);
        }
        else {
            throw new TreeModelException("Unhandled node type: #" + node.getType());
        }
    }

}
