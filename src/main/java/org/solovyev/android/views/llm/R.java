package org.solovyev.android.views.llm;

public final class R {
}
