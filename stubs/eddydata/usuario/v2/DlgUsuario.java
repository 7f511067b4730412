/*
 * Stand-in for the maker's eddydata library: eddydata.usuario.v2.DlgUsuario, maintenance of the
 * users (USUARIO: ID_USUARIO, LOGIN, NOME, SENHA, ID_PERFIL; SENHA holds the md5 of the
 * password, as the login checks it), of the system's profiles (PERFIL: ID_PERFIL, NOME,
 * SISTEMA) and of each profile's rights over the tree built by eddydata.UsuarioPermissao
 * (PERFIL_PERMISSAO: ID_PERFIL, COMPONENTE, one row per component name the profile may use).
 * Profile 0 is the administrator, who has every right. An administrator (idPerfil <= 0) manages
 * everything; any other user sees only his own record and may change his name and password.
 */
package eddydata.usuario.v2;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.UsuarioPermissao;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgUsuario extends HotkeyDialog {

    private Acesso acesso;
    private Connection transacao;
    private DefaultMutableTreeNode permissao;
    private String sistema;
    private String login;
    private boolean administrador;
    // Registro em edição: 0 = novo.
    private int idUsuario = 0;
    private int idPerfilEdicao = 0;
    // Nomes de componente marcados para o perfil em edição.
    private Set<String> permitidos = new HashSet<String>();

    private JTabbedPane tabPrincipal;
    private JPanel pnlUsuarios;
    private JScrollPane scrUsuarios;
    private JTable tblUsuarios;
    private JLabel lblLogin;
    private JTextField txtLogin;
    private JLabel lblNome;
    private JTextField txtNome;
    private JLabel lblSenha;
    private JPasswordField txtSenha;
    private JLabel lblConfirmacao;
    private JPasswordField txtConfirmacao;
    private JLabel lblPerfil;
    private JComboBox cmbPerfil;
    private JButton btnNovoUsuario;
    private JButton btnSalvarUsuario;
    private JButton btnExcluirUsuario;
    private JPanel pnlPerfis;
    private JScrollPane scrPerfis;
    private JList lstPerfis;
    private JLabel lblNomePerfil;
    private JTextField txtNomePerfil;
    private JScrollPane scrPermissao;
    private JTree treePermissao;
    private JButton btnNovoPerfil;
    private JButton btnSalvarPerfil;
    private JButton btnExcluirPerfil;
    private JPanel pnlBotoes;
    private JButton btnFechar;

    public DlgUsuario(Frame owner, Acesso acesso, DefaultMutableTreeNode permissao, String sistema, int idPerfil, String idOrgao, String login) {
        super(owner, true);
        this.acesso = acesso;
        this.permissao = permissao;
        this.sistema = sistema;
        this.login = login;
        this.administrador = idPerfil <= 0;
        this.transacao = acesso.novaTransacao();
        initComponents();
        if (!administrador) {
            cmbPerfil.setEnabled(false);
            btnNovoUsuario.setEnabled(false);
            btnExcluirUsuario.setEnabled(false);
            tabPrincipal.setEnabledAt(1, false);
        }
        preencherPerfis();
        preencherUsuarios();
        novoUsuario();
        novoPerfil();
        for (int i = 0; i < treePermissao.getRowCount(); i++) {
            treePermissao.expandRow(i);
        }
        centralizar();
    }

    private void initComponents() {
        tabPrincipal = new JTabbedPane();
        pnlUsuarios = new JPanel();
        scrUsuarios = new JScrollPane();
        tblUsuarios = new JTable();
        lblLogin = new JLabel();
        txtLogin = new JTextField();
        lblNome = new JLabel();
        txtNome = new JTextField();
        lblSenha = new JLabel();
        txtSenha = new JPasswordField();
        lblConfirmacao = new JLabel();
        txtConfirmacao = new JPasswordField();
        lblPerfil = new JLabel();
        cmbPerfil = new JComboBox();
        btnNovoUsuario = new JButton();
        btnSalvarUsuario = new JButton();
        btnExcluirUsuario = new JButton();
        pnlPerfis = new JPanel();
        scrPerfis = new JScrollPane();
        lstPerfis = new JList(new DefaultListModel());
        lblNomePerfil = new JLabel();
        txtNomePerfil = new JTextField();
        scrPermissao = new JScrollPane();
        treePermissao = new JTree(permissao);
        btnNovoPerfil = new JButton();
        btnSalvarPerfil = new JButton();
        btnExcluirPerfil = new JButton();
        pnlBotoes = new JPanel();
        btnFechar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Usuários e permissões");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                fecharTransacao();
            }
        });

        Font fonte = new Font("Dialog", 0, 11);

        // Usuários
        tblUsuarios.setModel(new DefaultTableModel(new Object[0][0], new String[]{"Código", "Login", "Nome", "Perfil"}) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        tblUsuarios.setFont(fonte);
        tblUsuarios.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblUsuarios.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting()) {
                    carregarUsuario();
                }
            }
        });
        scrUsuarios.setViewportView(tblUsuarios);

        lblLogin.setFont(fonte);
        lblLogin.setText("Login:");
        lblNome.setFont(fonte);
        lblNome.setText("Nome:");
        lblSenha.setFont(fonte);
        lblSenha.setText("Senha:");
        lblConfirmacao.setFont(fonte);
        lblConfirmacao.setText("Confirmação:");
        lblPerfil.setFont(fonte);
        lblPerfil.setText("Perfil:");
        cmbPerfil.setFont(fonte);

        btnNovoUsuario.setFont(fonte);
        btnNovoUsuario.setText("Novo");
        btnNovoUsuario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                novoUsuario();
            }
        });
        btnSalvarUsuario.setFont(fonte);
        btnSalvarUsuario.setText("Salvar");
        btnSalvarUsuario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarUsuario();
            }
        });
        btnExcluirUsuario.setFont(fonte);
        btnExcluirUsuario.setText("Excluir");
        btnExcluirUsuario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                excluirUsuario();
            }
        });

        GroupLayout pnlUsuariosLayout = new GroupLayout(pnlUsuarios);
        pnlUsuarios.setLayout(pnlUsuariosLayout);
        pnlUsuariosLayout.setHorizontalGroup(
            pnlUsuariosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlUsuariosLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlUsuariosLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrUsuarios, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .add(pnlUsuariosLayout.createSequentialGroup()
                        .add(pnlUsuariosLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblLogin)
                            .add(lblNome)
                            .add(lblSenha)
                            .add(lblPerfil))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlUsuariosLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtLogin, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .add(txtNome, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                            .add(pnlUsuariosLayout.createSequentialGroup()
                                .add(txtSenha, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblConfirmacao)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtConfirmacao, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                            .add(cmbPerfil, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)))
                    .add(GroupLayout.TRAILING, pnlUsuariosLayout.createSequentialGroup()
                        .add(btnNovoUsuario)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvarUsuario)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnExcluirUsuario)))
                .addContainerGap())
        );
        pnlUsuariosLayout.setVerticalGroup(
            pnlUsuariosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlUsuariosLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrUsuarios, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlUsuariosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblLogin)
                    .add(txtLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlUsuariosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblNome)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlUsuariosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblSenha)
                    .add(txtSenha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblConfirmacao)
                    .add(txtConfirmacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlUsuariosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPerfil)
                    .add(cmbPerfil, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlUsuariosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnNovoUsuario)
                    .add(btnSalvarUsuario)
                    .add(btnExcluirUsuario))
                .addContainerGap())
        );

        tabPrincipal.addTab("Usuários", pnlUsuarios);

        // Perfis
        lstPerfis.setFont(fonte);
        lstPerfis.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstPerfis.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting()) {
                    carregarPerfil();
                }
            }
        });
        scrPerfis.setViewportView(lstPerfis);

        lblNomePerfil.setFont(fonte);
        lblNomePerfil.setText("Perfil:");

        // Each right shows as a check box; a click on it marks or unmarks it.
        treePermissao.setCellRenderer(new DefaultTreeCellRenderer() {
            private JCheckBox chk = new JCheckBox();

            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                Object item = ((DefaultMutableTreeNode) value).getUserObject();
                if (!(item instanceof UsuarioPermissao.Item)) {
                    return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                }
                chk.setText(item.toString());
                chk.setFont(tree.getFont());
                chk.setOpaque(false);
                chk.setSelected(permitidos.contains(((UsuarioPermissao.Item) item).getNome()));
                return chk;
            }
        });
        treePermissao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                TreePath caminho = treePermissao.getPathForLocation(evt.getX(), evt.getY());
                if (caminho != null) {
                    marcar((DefaultMutableTreeNode) caminho.getLastPathComponent());
                }
            }
        });
        // Row height 0: each row takes the height of its check box.
        treePermissao.setRowHeight(0);
        scrPermissao.setViewportView(treePermissao);

        btnNovoPerfil.setFont(fonte);
        btnNovoPerfil.setText("Novo");
        btnNovoPerfil.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                novoPerfil();
            }
        });
        btnSalvarPerfil.setFont(fonte);
        btnSalvarPerfil.setText("Salvar");
        btnSalvarPerfil.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarPerfil();
            }
        });
        btnExcluirPerfil.setFont(fonte);
        btnExcluirPerfil.setText("Excluir");
        btnExcluirPerfil.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                excluirPerfil();
            }
        });

        GroupLayout pnlPerfisLayout = new GroupLayout(pnlPerfis);
        pnlPerfis.setLayout(pnlPerfisLayout);
        pnlPerfisLayout.setHorizontalGroup(
            pnlPerfisLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPerfisLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrPerfis, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlPerfisLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlPerfisLayout.createSequentialGroup()
                        .add(lblNomePerfil)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNomePerfil, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                    .add(scrPermissao, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, pnlPerfisLayout.createSequentialGroup()
                        .add(btnNovoPerfil)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvarPerfil)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnExcluirPerfil)))
                .addContainerGap())
        );
        pnlPerfisLayout.setVerticalGroup(
            pnlPerfisLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPerfisLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPerfisLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrPerfis, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .add(pnlPerfisLayout.createSequentialGroup()
                        .add(pnlPerfisLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblNomePerfil)
                            .add(txtNomePerfil, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrPermissao, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlPerfisLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(btnNovoPerfil)
                            .add(btnSalvarPerfil)
                            .add(btnExcluirPerfil))))
                .addContainerGap())
        );

        tabPrincipal.addTab("Perfis e permissões", pnlPerfis);

        getContentPane().add(tabPrincipal, BorderLayout.CENTER);

        btnFechar.setFont(fonte);
        btnFechar.setText("F5 - Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        pnlBotoes.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        pnlBotoes.add(btnFechar);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);

        pack();
    }

    protected void eventoF5() {
        dispose();
    }

    private void fecharTransacao() {
        try {
            transacao.rollback();
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    private void desfazer() {
        try {
            transacao.rollback();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /////////////////////////////// Usuários ///////////////////////////////

    private void preencherUsuarios() {
        DefaultTableModel modelo = (DefaultTableModel) tblUsuarios.getModel();
        modelo.setRowCount(0);
        String sql = "SELECT U.ID_USUARIO, U.LOGIN, U.NOME, "
            + " CASE WHEN COALESCE(U.ID_PERFIL, 0) <= 0 THEN 'ADMINISTRADOR' ELSE P.NOME END "
            + " FROM USUARIO U LEFT JOIN PERFIL P ON P.ID_PERFIL = U.ID_PERFIL ";
        if (!administrador) {
            sql += " WHERE U.LOGIN = ? ";
        }
        sql += " ORDER BY U.LOGIN";
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            if (!administrador) {
                ps.setString(1, login);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                modelo.addRow(new Object[]{rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4)});
            }
            ps.close();
            transacao.commit();
        } catch (SQLException ex) {
            desfazer();
            Util.erro("Falha ao buscar os usuários.", ex);
        }
    }

    private void novoUsuario() {
        idUsuario = 0;
        tblUsuarios.clearSelection();
        txtLogin.setText("");
        txtNome.setText("");
        txtSenha.setText("");
        txtConfirmacao.setText("");
        cmbPerfil.setSelectedIndex(cmbPerfil.getItemCount() > 0 ? 0 : -1);
        txtLogin.setEditable(administrador);
    }

    private void carregarUsuario() {
        int linha = tblUsuarios.getSelectedRow();
        if (linha < 0) {
            return;
        }
        idUsuario = (Integer) tblUsuarios.getValueAt(linha, 0);
        try {
            PreparedStatement ps = transacao.prepareStatement("SELECT LOGIN, NOME, COALESCE(ID_PERFIL, 0) FROM USUARIO WHERE ID_USUARIO = ?");
            ps.setInt(1, idUsuario);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                txtLogin.setText(rs.getString(1));
                txtNome.setText(rs.getString(2));
                int perfil = rs.getInt(3);
                cmbPerfil.setSelectedItem(new Valor(perfil <= 0 ? 0 : perfil, null));
            }
            ps.close();
            transacao.commit();
        } catch (SQLException ex) {
            desfazer();
            Util.erro("Falha ao buscar o usuário.", ex);
        }
        txtSenha.setText("");
        txtConfirmacao.setText("");
        txtLogin.setEditable(false);
    }

    private void salvarUsuario() {
        String novoLogin = txtLogin.getText().trim();
        String senha = new String(txtSenha.getPassword());
        if (novoLogin.length() == 0 || txtNome.getText().trim().length() == 0) {
            Util.mensagemAlerta("Informe o login e o nome do usuário!");
            return;
        }
        if (idUsuario == 0 && senha.length() == 0) {
            Util.mensagemAlerta("Informe a senha do usuário!");
            return;
        }
        if (!senha.equals(new String(txtConfirmacao.getPassword()))) {
            Util.mensagemAlerta("A confirmação não confere com a senha!");
            return;
        }
        Valor perfil = (Valor) cmbPerfil.getSelectedItem();
        try {
            PreparedStatement ps;
            if (idUsuario == 0) {
                ps = transacao.prepareStatement("SELECT COUNT(*) FROM USUARIO WHERE UPPER(LOGIN) = UPPER(?)");
                ps.setString(1, novoLogin);
                ResultSet rs = ps.executeQuery();
                rs.next();
                boolean existe = rs.getInt(1) > 0;
                ps.close();
                if (existe) {
                    transacao.rollback();
                    Util.mensagemAlerta("Já existe um usuário com este login!");
                    return;
                }
                rs = transacao.createStatement().executeQuery("SELECT COALESCE(MAX(ID_USUARIO), 0) + 1 FROM USUARIO");
                rs.next();
                idUsuario = rs.getInt(1);
                rs.getStatement().close();
                ps = transacao.prepareStatement("INSERT INTO USUARIO (ID_USUARIO, LOGIN, NOME, SENHA, ID_PERFIL) VALUES (?, ?, ?, md5(?), ?)");
                ps.setInt(1, idUsuario);
                ps.setString(2, novoLogin);
                ps.setString(3, txtNome.getText().trim());
                ps.setString(4, senha);
                ps.setInt(5, (Integer) perfil.getValor());
                ps.executeUpdate();
                ps.close();
            } else {
                ps = transacao.prepareStatement("UPDATE USUARIO SET NOME = ?, ID_PERFIL = ? WHERE ID_USUARIO = ?");
                ps.setString(1, txtNome.getText().trim());
                ps.setInt(2, (Integer) perfil.getValor());
                ps.setInt(3, idUsuario);
                ps.executeUpdate();
                ps.close();
                if (senha.length() > 0) {
                    ps = transacao.prepareStatement("UPDATE USUARIO SET SENHA = md5(?) WHERE ID_USUARIO = ?");
                    ps.setString(1, senha);
                    ps.setInt(2, idUsuario);
                    ps.executeUpdate();
                    ps.close();
                }
            }
            transacao.commit();
        } catch (SQLException ex) {
            desfazer();
            Util.erro("Falha ao salvar o usuário.", ex);
            return;
        }
        preencherUsuarios();
        novoUsuario();
        Util.mensagemInformacao("Usuário salvo.");
    }

    private void excluirUsuario() {
        if (idUsuario == 0) {
            Util.mensagemAlerta("Selecione um usuário!");
            return;
        }
        if (!Util.confirmado("Deseja excluir o usuário " + txtLogin.getText() + "?")) {
            return;
        }
        try {
            PreparedStatement ps = transacao.prepareStatement("DELETE FROM USUARIO WHERE ID_USUARIO = ?");
            ps.setInt(1, idUsuario);
            ps.executeUpdate();
            ps.close();
            transacao.commit();
        } catch (SQLException ex) {
            desfazer();
            Util.erro("Falha ao excluir o usuário.", ex);
            return;
        }
        preencherUsuarios();
        novoUsuario();
    }

    /////////////////////////////// Perfis ///////////////////////////////

    /**
     * Fills the profile list of this system and the users' profile combo, which also offers the
     * administrator (0).
     */
    private void preencherPerfis() {
        DefaultListModel lista = (DefaultListModel) lstPerfis.getModel();
        lista.clear();
        cmbPerfil.removeAllItems();
        cmbPerfil.addItem(new Valor(0, "ADMINISTRADOR"));
        try {
            PreparedStatement ps = transacao.prepareStatement("SELECT ID_PERFIL, NOME FROM PERFIL WHERE SISTEMA = ? ORDER BY NOME");
            ps.setString(1, sistema);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Valor v = new Valor(rs.getInt(1), rs.getString(2));
                lista.addElement(v);
                cmbPerfil.addItem(v);
            }
            ps.close();
            transacao.commit();
        } catch (SQLException ex) {
            desfazer();
            Util.erro("Falha ao buscar os perfis.", ex);
        }
    }

    private void novoPerfil() {
        idPerfilEdicao = 0;
        lstPerfis.clearSelection();
        txtNomePerfil.setText("");
        permitidos.clear();
        treePermissao.repaint();
    }

    private void carregarPerfil() {
        Valor v = (Valor) lstPerfis.getSelectedValue();
        if (v == null) {
            return;
        }
        idPerfilEdicao = (Integer) v.getValor();
        txtNomePerfil.setText(v.getAlias());
        permitidos.clear();
        try {
            PreparedStatement ps = transacao.prepareStatement("SELECT COMPONENTE FROM PERFIL_PERMISSAO WHERE ID_PERFIL = ?");
            ps.setInt(1, idPerfilEdicao);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                permitidos.add(rs.getString(1));
            }
            ps.close();
            transacao.commit();
        } catch (SQLException ex) {
            desfazer();
            Util.erro("Falha ao buscar as permissões do perfil.", ex);
        }
        treePermissao.repaint();
    }

    /**
     * Marking a right also marks the ones above it (the menus that lead to it); unmarking it also
     * unmarks the ones below.
     */
    private void marcar(DefaultMutableTreeNode no) {
        if (!(no.getUserObject() instanceof UsuarioPermissao.Item)) {
            return;
        }
        String nome = ((UsuarioPermissao.Item) no.getUserObject()).getNome();
        if (permitidos.contains(nome)) {
            Enumeration e = no.depthFirstEnumeration();
            while (e.hasMoreElements()) {
                Object item = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
                permitidos.remove(((UsuarioPermissao.Item) item).getNome());
            }
        } else {
            for (Object n : no.getUserObjectPath()) {
                if (n instanceof UsuarioPermissao.Item) {
                    permitidos.add(((UsuarioPermissao.Item) n).getNome());
                }
            }
        }
        treePermissao.repaint();
    }

    private void salvarPerfil() {
        String nome = txtNomePerfil.getText().trim();
        if (nome.length() == 0) {
            Util.mensagemAlerta("Informe o nome do perfil!");
            return;
        }
        try {
            PreparedStatement ps;
            if (idPerfilEdicao == 0) {
                ResultSet rs = transacao.createStatement().executeQuery("SELECT COALESCE(MAX(ID_PERFIL), 0) + 1 FROM PERFIL");
                rs.next();
                idPerfilEdicao = rs.getInt(1);
                rs.getStatement().close();
                ps = transacao.prepareStatement("INSERT INTO PERFIL (ID_PERFIL, NOME, SISTEMA) VALUES (?, ?, ?)");
                ps.setInt(1, idPerfilEdicao);
                ps.setString(2, nome);
                ps.setString(3, sistema);
            } else {
                ps = transacao.prepareStatement("UPDATE PERFIL SET NOME = ? WHERE ID_PERFIL = ?");
                ps.setString(1, nome);
                ps.setInt(2, idPerfilEdicao);
            }
            ps.executeUpdate();
            ps.close();
            ps = transacao.prepareStatement("DELETE FROM PERFIL_PERMISSAO WHERE ID_PERFIL = ?");
            ps.setInt(1, idPerfilEdicao);
            ps.executeUpdate();
            ps.close();
            ps = transacao.prepareStatement("INSERT INTO PERFIL_PERMISSAO (ID_PERFIL, COMPONENTE) VALUES (?, ?)");
            for (String componente : permitidos) {
                ps.setInt(1, idPerfilEdicao);
                ps.setString(2, componente);
                ps.executeUpdate();
            }
            ps.close();
            transacao.commit();
        } catch (SQLException ex) {
            desfazer();
            Util.erro("Falha ao salvar o perfil.", ex);
            return;
        }
        preencherPerfis();
        preencherUsuarios();
        novoPerfil();
        Util.mensagemInformacao("Perfil salvo.");
    }

    private void excluirPerfil() {
        if (idPerfilEdicao == 0) {
            Util.mensagemAlerta("Selecione um perfil!");
            return;
        }
        if (!Util.confirmado("Deseja excluir o perfil " + txtNomePerfil.getText() + "?")) {
            return;
        }
        try {
            PreparedStatement ps = transacao.prepareStatement("DELETE FROM PERFIL_PERMISSAO WHERE ID_PERFIL = ?");
            ps.setInt(1, idPerfilEdicao);
            ps.executeUpdate();
            ps.close();
            ps = transacao.prepareStatement("DELETE FROM PERFIL WHERE ID_PERFIL = ?");
            ps.setInt(1, idPerfilEdicao);
            ps.executeUpdate();
            ps.close();
            transacao.commit();
        } catch (SQLException ex) {
            desfazer();
            Util.erro("Falha ao excluir o perfil.", ex);
            return;
        }
        preencherPerfis();
        preencherUsuarios();
        novoPerfil();
    }
}
