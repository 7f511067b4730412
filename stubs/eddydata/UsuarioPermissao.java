/*
 * Stand-in for the maker's eddydata library: eddydata.UsuarioPermissao, a profile's rights over
 * the main window. criarEstrutura turns the menu bar into a tree of rights, one node per
 * component name (components without a name are not controlled; components sharing a name share
 * one node, the first one met). aplicarEstruturaComponentes ties the window's other components
 * of the same names to those nodes, and aplicarPermissoes takes away what the profile lacks:
 * menu items are disabled (hidden when built with ocultar = true), other components are hidden,
 * since a disabled label still takes clicks. Nothing is ever enabled or shown here. getPermissao
 * hands the tree to eddydata.usuario.v2.DlgUsuario, where the profiles' rights are edited.
 */
package eddydata;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

public class UsuarioPermissao {

    /**
     * A node of the tree: a component name, the caption shown for it and the components that
     * carry the name.
     */
    public static class Item {

        private String nome;
        private String texto;
        private List<Component> componentes = new ArrayList<Component>();

        public Item(String nome, String texto) {
            this.nome = nome;
            this.texto = texto;
        }

        public String getNome() {
            return nome;
        }

        public String toString() {
            return texto == null || texto.trim().length() == 0 ? nome : texto;
        }
    }

    private boolean ocultar;
    private FontePermissaoPadrao fonte;
    private DefaultMutableTreeNode raiz = new DefaultMutableTreeNode("Menu principal");
    private Map<String, DefaultMutableTreeNode> nos = new LinkedHashMap<String, DefaultMutableTreeNode>();

    public UsuarioPermissao(boolean ocultar, Acesso acesso) {
        this.ocultar = ocultar;
    }

    public void setFontePermissao(FontePermissaoPadrao fonte) {
        this.fonte = fonte;
    }

    public void criarEstrutura(JMenuBar menu) {
        for (int i = 0; i < menu.getMenuCount(); i++) {
            adicionar(raiz, menu.getMenu(i));
        }
    }

    private void adicionar(DefaultMutableTreeNode pai, JMenuItem item) {
        DefaultMutableTreeNode no = pai;
        String nome = item.getName();
        if (nome != null && nome.length() > 0) {
            no = nos.get(nome);
            if (no == null) {
                no = new DefaultMutableTreeNode(new Item(nome, item.getText()));
                pai.add(no);
                nos.put(nome, no);
            }
            ((Item) no.getUserObject()).componentes.add(item);
        }
        if (item instanceof JMenu) {
            for (Component c : ((JMenu) item).getMenuComponents()) {
                if (c instanceof JMenuItem) {
                    adicionar(no, (JMenuItem) c);
                }
            }
        }
    }

    /**
     * Walks the container's components; those whose name is a node of the tree join that node.
     */
    public void aplicarEstruturaComponentes(Container container) {
        for (Component c : container.getComponents()) {
            DefaultMutableTreeNode no = c.getName() == null ? null : nos.get(c.getName());
            if (no != null) {
                List<Component> componentes = ((Item) no.getUserObject()).componentes;
                if (!componentes.contains(c)) {
                    componentes.add(c);
                }
            }
            if (c instanceof Container) {
                aplicarEstruturaComponentes((Container) c);
            }
        }
    }

    public void aplicarPermissoes() {
        for (DefaultMutableTreeNode no : nos.values()) {
            Item item = (Item) no.getUserObject();
            if (fonte.isPermitido(item.nome)) {
                continue;
            }
            for (Component c : item.componentes) {
                if (c instanceof AbstractButton && !ocultar) {
                    c.setEnabled(false);
                } else {
                    c.setVisible(false);
                }
            }
        }
    }

    /**
     * The tree of rights: DefaultMutableTreeNode whose user objects (below the root) are Item.
     */
    public DefaultMutableTreeNode getPermissao() {
        return raiz;
    }
}
