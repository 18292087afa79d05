/*
 * Builds the SemanticsNode for a layout node by finding the first SemanticsModifierNode in its
 * modifier chain. The search walks the entries from the head and skips any entry whose flags lack
 * the bit with value 8. Inside each DelegatingNode it searches the delegates depth-first, using a
 * small stack. The first match becomes the source of the result, paired with a new
 * SemanticsConfiguration.
 */
package app.semantics

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.semantics.SemanticsNode
import nodechain.DelegatingNode
import nodechain.NodeChainUtils
import nodechain.SemanticsModifierNode
import vector.ElementVector

class SemanticsNodeHolder(val layoutNode: LayoutNode) {

    /**
     * Builds a [SemanticsNode] from the first semantics modifier node in the layout node's chain.
     */
    fun findSemanticsNode(): SemanticsNode {
        var found: Modifier.Node? = null
        val head = layoutNode.R.e
        val nodeCoordinator = head.w
        // When the head's w flags lack the bit, no search runs and found stays null, so the !!
        // below throws.
        if ((nodeCoordinator and 8) != 0) {
            var type: Modifier.Node? = head
            l1@ while (type != null) {
                if ((type.v and 8) != 0) {
                    var next: Modifier.Node? = type
                    var detachedModifier: ElementVector<Modifier.Node>? = null
                    while (next != null) {
                        if (next is SemanticsModifierNode) {
                            found = next
                            break@l1
                        }
                        if ((next.v and 8) != 0 && next is DelegatingNode) {
                            var child = next.H
                            var count = 0
                            while (child != null) {
                                // The first matching delegate replaces next directly. When a
                                // second match appears, the held node and every later match go
                                // onto a stack, which is created only when first needed, with room
                                // for 16.
                                if ((child.v and 8) != 0) {
                                    count++
                                    if (count == 1) {
                                        next = child
                                    } else {
                                        if (detachedModifier == null) {
                                            detachedModifier = ElementVector(arrayOfNulls<Modifier.Node>(16))
                                        }
                                        if (next != null) {
                                            detachedModifier.add(next)
                                            next = null
                                        }
                                        detachedModifier.add(child)
                                    }
                                }
                                child = child.y
                            }
                            // A single matching delegate is visited directly without using the stack.
                            if (count == 1) {
                                continue
                            }
                        }
                        next = NodeChainUtils.pop(detachedModifier)
                    }
                }
                // The outer walk stops at the first entry whose w flags lack the bit, even if
                // later entries would match.
                if ((type.w and 8) == 0) {
                    break
                }
                type = type.y
            }
        }
        // Throws NullPointerException when no SemanticsModifierNode was found.
        val element = found!!
        val node = element.t
        val config = SemanticsConfiguration()
        return SemanticsNode(node, false, layoutNode, config)
    }
}
