package com.renrovan.systems.ui.interfaces;

/**
 * Receives the answer of a yes/no dialog: true for the positive button.
 */
public interface IChoiceListener {

    void userChoice(boolean choice);

}
