/*
 * Five marker types, Step1 to Step5, each a RegistrationStep and therefore an AccountsIntentBase.
 * None of them has fields; each offers one shared public static instance, so callers can pass a
 * step as an intent and tell steps apart by class.
 */
package app.di3;

import app.mvi.AccountsIntentBase;

import org.jetbrains.annotations.NotNull;

/**
 * Each nested step has no state, so any two objects of the same step class carry identical
 * information.
 */
public interface RegistrationStep extends AccountsIntentBase {
    public static final class Step5 implements RegistrationStep {
        @NotNull
        public static final RegistrationStep.Step5 instance = new RegistrationStep.Step5();
    }

    public static final class Step4 implements RegistrationStep {
        @NotNull
        public static final RegistrationStep.Step4 instance = new RegistrationStep.Step4();
    }

    public static final class Step3 implements RegistrationStep {
        @NotNull
        public static final RegistrationStep.Step3 instance = new RegistrationStep.Step3();
    }

    public static final class Step2 implements RegistrationStep {
        @NotNull
        public static final RegistrationStep.Step2 instance = new RegistrationStep.Step2();
    }

    public static final class Step1 implements RegistrationStep {
        @NotNull
        public static final RegistrationStep.Step1 instance = new RegistrationStep.Step1();
    }
}
