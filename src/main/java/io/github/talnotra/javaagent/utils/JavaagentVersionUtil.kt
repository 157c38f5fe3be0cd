/*
 * Finds the version a Gradle configuration actually resolved for a requested module. It narrows
 * the configuration's resolved artifacts to that module's group and name, then reads the version
 * from the single match.
 */
package io.github.talnotra.javaagent.utils

import org.gradle.api.NamedDomainObjectProvider
import org.gradle.api.artifacts.Configuration
import org.gradle.api.artifacts.ModuleVersionSelector
import org.gradle.api.artifacts.component.ModuleComponentIdentifier

object JavaagentVersionUtil {

    // Resolves the version of the requested module by finding its single artifact in the given configuration.
    fun versionFromDependencyAndConfiguration(
        requested: ModuleVersionSelector,
        configuration: NamedDomainObjectProvider<Configuration>
    ): String {
        // Matching on "group:name:" with a trailing colon means a module such as foo-bar is not
        // picked up when foo is requested.
        val artifactCollection = configuration.get().incoming.artifactView { viewConfiguration ->
            viewConfiguration.componentFilter { id ->
                id.displayName.startsWith("${requested.group}:${requested.name}:")
            }
        }.artifacts
        // Both zero matches and several matches fail with IllegalArgumentException, so exactly one
        // artifact reaches the cast below.
        require(artifactCollection.count() != 0) {
            "No artifacts found for ${requested.group}:${requested.name} in configuration ${configuration.name}"
        }
        require(artifactCollection.count() == 1) {
            "Multiple artifacts found for ${requested.group}:${requested.name} in configuration ${configuration.name}"
        }

        // For a match like group:name:1.2.3, the returned version is 1.2.3.
        val dependencyVersion =
            (artifactCollection.single().id.componentIdentifier as ModuleComponentIdentifier).version
        return dependencyVersion
    }
}
