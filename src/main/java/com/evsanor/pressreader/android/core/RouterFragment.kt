package com.evsanor.pressreader.android.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import com.evsanor.zubeteandroid.R
import app.viewer.BaseFragment2
import app.viewer.PopupFragment
import java.util.UUID

/**
 * Hosts a stack of child fragments in one container and routes back presses to the topmost child.
 */
open class RouterFragment : BaseFragment2() {

    val containerId: Int get() = R.id.container

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(com.evsanor.zubeteandroid.R.layout.fragment_container, container, false)

    /**
     * Returns true whenever any child exists: the top child gets the back press first, and it is
     * popped only if it is not a BaseFragment2 or does not consume it.
     */
    override fun handleBack() =
        if (fragments2.any()) {
            fragments2.last().let {
                if ((it as? BaseFragment2)?.handleBack() != true)
                    popFragment()
            }
            true
        } else false

    @get:JvmName("fragmentCountValue")
    val fragmentCount get() = fragments2.size

    fun getFragmentCount(): Int = fragmentCount

    fun fragmentCount(): Int = fragmentCount

    fun hasFragments(): Boolean = fragmentCount > 0

    /** The child fragments, bottom first. */
    fun fragmentList(): List<Fragment> = fragments2

    fun getFragments(): List<Fragment> = fragments2

    @get:JvmName("fragmentsValue")
    val fragments: List<Fragment>
        get() = fragments2

    /** Pushes a screen onto this router's stack. */
    open fun pushFragment(fragment: BaseFragment2) = addChildFragment(fragment)

    /** Once the host is set up: this router's container is shown only while it holds screens. */
    fun onHostCreated() {
        val update = { view?.visibility = if (hasFragments()) View.VISIBLE else View.GONE }
        childFragmentManager.addOnBackStackChangedListener { update() }
        update()
    }

    /** Empties this router's stack. */
    fun clear() = popAllFragments()

    /** Empties this router's stack, as after a change of service. */
    fun reset() = popAllFragments()

    fun addFragment(
        fragment: Fragment,
        tag: String? = null,
        func: FragmentTransaction.() -> Unit = {}
    ) {
        childFragmentManager.commit {
            func()
            // Each add gets a fresh random back-stack name, so entries added here can't be found
            // by name later; the fragment is added under the given tag.
            addToBackStack(UUID.randomUUID().toString())
            add(containerId, fragment, tag)
        }
    }

    /** Opens a fragment on this router's stack; [tag] names its state (see addFragment). */
    fun openFragment(fragment: Fragment, tag: String? = null) = addFragment(fragment, tag)

    fun addChildFragment(
        fragment: BaseFragment2,
        tag: String? = null,
        func: FragmentTransaction.() -> Unit = {}
    ) {
        childFragmentManager.commit {
            func()
            // Naming the back-stack entry by instanceId matches the id that
            // findFragmentByInstanceId searches for.
            addToBackStack(fragment.instanceId)
            add(containerId, fragment, tag)
        }
    }

    /** On phones a dialog screen is pushed onto this router's stack like any other screen. */
    fun showDialog(fragment: BaseFragment2) = addChildFragment(fragment)

    /** Shows a screen as the only one on this router's stack, its entry named by the state key. */
    fun showFragment(fragment: BaseFragment2, stateKey: String? = null) {
        popAllFragments()
        addChildFragment(fragment, stateKey)
    }

    fun showRootFragment(rootFragment: BaseFragment2) {
        popAllFragments()
        addChildFragment(rootFragment)
    }

    fun replaceFragment(
        fragment: BaseFragment2,
        tag: String? = null,
        func: FragmentTransaction.() -> Unit = {}
    ) {
        if (!isAdded) return
        // Skipped when detached; allowing state loss lets a replace commit even after the manager
        // state is saved.
        childFragmentManager.commit(allowStateLoss = true) {
            func()
            addToBackStack(fragment.instanceId)
            replace(containerId, fragment, tag)
        }
    }

    fun removeFragment(fragment: Fragment) =
        childFragmentManager.commit(allowStateLoss = true) {
            remove(fragment)
        }

    /**
     * Empty when not added, so callers such as handleBack never touch the child manager of a
     * detached fragment.
     */
    val fragments2: List<Fragment>
        get() =
            if (isAdded)
                childFragmentManager.fragments
            else emptyList()

    fun findFragmentByInstanceId(id: String): BaseFragment2? =
        childFragmentManager.fragments.filterIsInstance<BaseFragment2>().findLast { it.instanceId == id }

    override val topBaseFragment: BaseFragment2?
        get() = childFragmentManager.fragments.lastOrNull() as? BaseFragment2

    override val topFragment: Fragment?
        get() = childFragmentManager.fragments.lastOrNull()

    /**
     * Leaves exactly one back-stack entry; with 0 or 1 entries nothing is popped.
     */
    fun popToFirstFragment() {
        if (!isAdded) return

        var count = childFragmentManager.backStackEntryCount
        // Popping stops as soon as state is saved, because popping after that point would throw,
        // so the stack may be only partly unwound.
        while (count > 1 && !childFragmentManager.isStateSaved) {
            childFragmentManager.popBackStackImmediate()
            count--
        }
    }

    fun popFragment() {
        childFragmentManager.popBackStackImmediate()
    }

    fun popAllFragments() {
        var count = childFragmentManager.backStackEntryCount
        while (count > 0 && !childFragmentManager.isStateSaved) {
            childFragmentManager.popBackStackImmediate()
            count--
        }
    }

    // Registers non-recursive lifecycle callbacks on the child fragment manager
    fun addBackStackListener(cb: FragmentManager.FragmentLifecycleCallbacks) {
        // Without a host the child fragment manager is not reachable, so the call quietly does
        // nothing.
        if (host != null)
            childFragmentManager.registerFragmentLifecycleCallbacks(cb, false)
    }

    fun addFragmentCallbacks(cb: FragmentManager.FragmentLifecycleCallbacks) = addBackStackListener(cb)

    fun removeBackStackListener(cb: FragmentManager.FragmentLifecycleCallbacks) {
        if (host == null) return
        childFragmentManager.unregisterFragmentLifecycleCallbacks(cb)
    }

    /**
     * Removes only PopupFragment children; with none, an empty transaction is still committed.
     */
    fun removeServiceFragments() =
        childFragmentManager.commit {
            fragments2
                .filterIsInstance<PopupFragment>()
                .forEach { f ->
                    remove(f)
                }
        }

}
