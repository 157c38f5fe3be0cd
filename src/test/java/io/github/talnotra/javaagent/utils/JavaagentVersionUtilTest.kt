/*
 * Checks the version JavaagentVersionUtil reports for a requested module against a throwaway
 * Gradle project whose flat directory holds empty jars, including cases that must throw.
 */
package io.github.talnotra.javaagent.utils

import org.gradle.api.artifacts.ModuleVersionSelector
import org.gradle.testfixtures.ProjectBuilder
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class JavaagentVersionUtilTest {

    private fun version(requested: String, vararg dependencies: String): String {
        val project = ProjectBuilder.builder().build()
        // Empty files named name-version[-classifier].jar let the flat directory resolve every
        // coordinate declared here.
        listOf("a-1.0", "a-2.0", "a-1.0-x", "b-1.0").forEach { project.file("$it.jar").createNewFile() }
        project.repositories.flatDir { it.dir(project.projectDir) }
        val configuration = project.configurations.register("agent")
        dependencies.forEach { project.dependencies.add("agent", it) }
        return JavaagentVersionUtil.versionFromDependencyAndConfiguration(
            project.dependencies.create(requested) as ModuleVersionSelector, configuration
        )
    }

    @Test
    fun returnsSelectedVersion() = assertEquals("2.0", version("g:a:1.0", "g:a:1.0", "g:a:2.0", "g:b:1.0"))

    @Test
    fun refusesAbsentOrAmbiguousModule() {
        assertFailsWith<IllegalArgumentException> { version("g:a:1.0", "g:b:1.0") }
        // Classifier x adds a second artifact for the same module and version.
        assertFailsWith<IllegalArgumentException> { version("g:a:1.0", "g:a:1.0", "g:a:1.0:x") }
    }
}
