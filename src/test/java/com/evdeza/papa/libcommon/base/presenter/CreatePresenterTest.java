package com.evdeza.papa.libcommon.base.presenter;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdeza.xchat_core.home.presenter.PapaTopMessagePresenter;
import com.evdeza.xchat_core.recommend.RecommendPresenter;

import org.junit.Test;

/** Both forms of @CreatePresenter that the screens write give the named presenter. */
public class CreatePresenterTest {

    @CreatePresenter(RecommendPresenter.class)
    static class ValueForm {
    }

    @CreatePresenter(presenterClass = PapaTopMessagePresenter.class)
    static class NamedForm {
    }

    static class NoAnnotation {
    }

    @Test
    public void eachFormCreatesItsPresenter() {
        assertTrue(ReflectPresenterFactory.create(ValueForm.class).getPresenter() instanceof RecommendPresenter);
        assertTrue(ReflectPresenterFactory.create(NamedForm.class).getPresenter() instanceof PapaTopMessagePresenter);
        assertNull(ReflectPresenterFactory.create(NoAnnotation.class));
    }
}
