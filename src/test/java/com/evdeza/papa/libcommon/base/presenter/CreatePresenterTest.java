/*
 * Checks that ReflectPresenterFactory reads @CreatePresenter from a class in either its value form
 * or its presenterClass form and builds the presenter named there. A class without the annotation
 * gives null rather than a factory. The service factory is configured before each test, because
 * building a presenter needs it to be ready.
 */
package com.evdeza.papa.libcommon.base.presenter;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdeza.xchat_core.home.presenter.PapaTopMessagePresenter;
import com.evdeza.xchat_core.recommend.RecommendPresenter;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Both forms of @CreatePresenter that the screens write give the named presenter. */
@RunWith(RobolectricTestRunner.class)
public class CreatePresenterTest {

    /**
     * Runs before every test, so the factory exists before any presenter is created.
     */
    @Before
    public void setUp() {
        // the presenters' models create their Retrofit services
        ServiceFactory.with(RuntimeEnvironment.getApplication()).baseUrl("http://127.0.0.1/").build();
    }

    /**
     * The annotation given its presenter class as the default value element.
     */
    @CreatePresenter(RecommendPresenter.class)
    static class ValueForm {
    }

    /**
     * The same annotation with its element named explicitly.
     */
    @CreatePresenter(presenterClass = PapaTopMessagePresenter.class)
    static class NamedForm {
    }

    /**
     * The control case: create returns null for it.
     */
    static class NoAnnotation {
    }

    @Test
    public void eachFormCreatesItsPresenter() {
        // The cast to Object keeps instanceof compiling whatever static type getPresenter
        // declares.
        assertTrue((Object) ReflectPresenterFactory.create(ValueForm.class).getPresenter() instanceof RecommendPresenter);
        assertTrue((Object) ReflectPresenterFactory.create(NamedForm.class).getPresenter() instanceof PapaTopMessagePresenter);
        assertNull(ReflectPresenterFactory.create(NoAnnotation.class));
    }
}
