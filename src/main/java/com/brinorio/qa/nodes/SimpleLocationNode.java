/*
 * Copies the transaction's current location into the change set of the enclosing CRUD subtree,
 * then completes at once on output 0 with SKIP_BACK, without asking for user input.
 */
package com.brinorio.qa.nodes;

import com.brinorio.location.TransactionLocation;
import com.brinorio.messages.NodeArgs;
import com.brinorio.objects.ChangeSet;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;

/**
 * Captures the latitude and longitude coordinates and saves them in the current change set.
 */
public class SimpleLocationNode extends StatefulNode
{
        @Override
        public int[] getNodeTypes()
        {
                return new int[] { 29 };
        }

        @Override
        protected void handle() throws TreeModelException
        {
        	NodeArgs.CaptureLocation args = NodeArgs.CaptureLocation.fromBytes(node.getArgs());
                ChangeSet obj = registry.currentChangeSet();
                // Outside a CRUD subtree there is no change set to write to, so the node fails
                // with TreeModelException.
                if (obj == null)
                {
                        throw new TreeModelException("Location can only be retrieved in a CRUD subtree");
                }

                TransactionLocation location = registry.getTransaction().getLocation();

                // TransactionLocation decides how the coordinates are stored in the change set.
                location.saveLocationIn(obj);

                args.getBackground();
                // Just complete
                complete(0, NodeCallback.SKIP_BACK);
        }
}
