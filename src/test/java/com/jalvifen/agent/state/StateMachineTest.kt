/*
 * Tests the base StateMachine through Counter, a subclass that only exposes the protected move
 * methods, with a listener that appends every delivered State to `states`. The tests cover what a
 * listener receives between registering and unregistering, how an error passes through
 * ServiceErrorFactory, how moveToCurrent returns from loading, and how moveToIdle clears the
 * value.
 */
package com.jalvifen.agent.state

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

import java.io.IOException

class StateMachineTest {

    /**
     * Counter starts IDLE with value 0, and the error test expects the ERROR state to keep that 0.
     */
    private class Counter : StateMachine<Int>(ServiceErrorFactory(), State(State.Name.IDLE, 0)) {
        fun load() = moveToLoading()
        fun loaded(value: Int) = moveToLoaded(value)
        fun fail(throwable: Throwable) = moveToError(throwable)
        fun clear() = moveToIdle(null)
        fun current() = moveToCurrent()
    }

    private val states = mutableListOf<State<Int>>()
    private val listener = object : StateListener<Int> {
        override fun onStateUpdate(state: State<Int>) {
            states.add(state)
        }
    }

    @Test
    fun `a new listener gets the current state, then every move until it leaves`() {
        val counter = Counter()
        counter.loaded(3)
        counter.registerListener(listener)
        counter.load()
        counter.unregisterListener(listener)
        counter.loaded(4)

        // loaded(3), made before registering, arrives as the current state, and the LOADING move
        // keeps value 3. loaded(4), made after unregistering, is never delivered.
        assertEquals(listOf(State(State.Name.LOADED, 3), State(State.Name.LOADING, 3)), states)
    }

    @Test
    fun `an error goes through the error factory and keeps the value`() {
        val counter = Counter()
        counter.registerListener(listener)
        counter.fail(IOException("offline"))

        val state = states.last()
        assertEquals(State.Name.ERROR, state.name)
        assertEquals(0, state.value)
        // The IOException comes out wrapped as a ServiceException that reports isNetwork.
        assertTrue(state.error is ServiceException && state.error!!.isNetwork())
    }

    @Test
    fun `moveToCurrent leaves loading for the last settled state, and idle can clear the value`() {
        val counter = Counter()
        counter.registerListener(listener)
        counter.loaded(5)
        counter.load()
        // After loaded(5) and then load(), current() publishes LOADED with 5 again.
        counter.current()
        assertEquals(State(State.Name.LOADED, 5), states.last())

        // clear() passes null to moveToIdle, which replaces the value with null.
        counter.clear()
        assertNull(states.last().value)
    }
}
