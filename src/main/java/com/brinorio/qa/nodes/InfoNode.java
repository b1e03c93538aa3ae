/*
 * Shows a display-only information screen and completes the node once the form returns. handle
 * opens the form with this object as its input handler, so the result flows back through input.
 * input completes with a null value and the form's result as the output, allowing back navigation.
 */
package com.brinorio.qa.nodes;

import com.brinorio.data.DataUtils;
import com.brinorio.data.ValidationException;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.UserInput;

public class InfoNode extends StatefulNode implements InputHandler
{
    private UserInput info;
    
    public InfoNode(UserInput info) {
        this.info = info;
    }

    
    @Override
    public int[] getNodeTypes() {
        return new int[] {
               3
        };
    }
    
    
    /**
     * The section title, text and navigation flags are fields inherited from StatefulNode.
     */
    @Override
    protected void handle() {
        // Display-only form, no input field
        info.getInput(UserInput.TYPE_INFO, registry.getSectionTitle(), text, null, null, this, allowBack, allowNext);
    }
    
    /**
     * The value argument is ignored, and the form's result is passed through as the output index.
     */
    @Override
    public void input(int result, Object value) throws ValidationException {
        complete(DataUtils.NULL, result, NodeCallback.ALLOW_BACK);
    }
}
