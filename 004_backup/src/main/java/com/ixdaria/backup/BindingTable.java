package com.ixdaria.backup;

import java.util.Vector;

/**
 * A Vector of Bindings.
 */
public abstract class BindingTable {
    /**
     * The options list.
     * This is the children of current binding table.
     */
    private Vector bindings = new Vector(10);

    /**
     * Binds the key of user option with a the parent binding table.
     * 
     * @param  userOption MenuAction user option to be bound.
     * @param parent BindingTable the parent binding table that contains the user option.
     */
    public void bind(MenuAction userOption, BindingTable parent) {
        if (userOption == null || parent == null) {
            return;
        }
        OptionNode binding;

        // if any found that has the same option
        // just replace the former one
        for (int i = 0; i < bindings.size(); i++) {
            binding = (OptionNode) bindings.elementAt(i);
            if (binding.getOption() == userOption) {
                binding.setParent(parent);

                return;
            }
        }

        binding = new OptionNode(this, userOption, parent);
        bindings.addElement(binding);
    }

    /**
     * Looks for the user option binding.
     * userOption users input.
     * @return BindingTable found or null.
     */
    public final BindingTable lookup(MenuAction userOption) {
        if (userOption == null) {
            return null;
        }
        OptionNode binding;

        for (int i = 0; i < bindings.size(); i++) {
            binding = (OptionNode) bindings.elementAt(i);
            if (binding.getOption() == userOption) {
                return binding.getParent();
            }
        }

        return null;
    }

    public abstract MenuAction getKeyType();
}
