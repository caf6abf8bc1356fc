/*
 * Stages of setting up a pattern, each saying whether pattern input is accepted. Only
 * FirstChoiceValid and ChoiceConfirmed disable it.
 */
package com.velvatra.files.explorer.boost.clean.entity;

public enum LockStage {

    Start(true),
    ChoiceTooShort(true),
    FirstChoiceValid(false),
    NeedToConfirm(true),
    ConfirmWrong(true),
    ChoiceConfirmed(false);

    public final boolean patternEnabled;

    private LockStage(boolean patternEnabled) {
        this.patternEnabled = patternEnabled;
    }
}
