/*
 * Stand-in for the maker's eddydata.modelo library: the login window. It connects to the database
 * named in acesso.ini (servidor, porta, banco, usuario, senha of the Propriedades it is given),
 * runs the schema-update hook and aposConectar, and on "Entrar" checks login and password against
 * USUARIO (SENHA holds md5 of the password), asks permitirLogar and hands the session to
 * aposLogar. It shows itself at the end of aposInstanciar.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.Propriedades;
import componente.Util;
import componente.Versao;

import eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public abstract class Login2 extends JFrame
{
    private Propriedades propriedades;
    private ModeloAtualizarEstruturaBdAbstrato atualizadorEstrutura;
    private Acesso acesso;
    private Connection transacao;

    public Login2(String titulo, Propriedades propriedades, String sistema, Versao versao, Versao versaoMinima, ModeloAtualizarEstruturaBdAbstrato atualizadorEstrutura)
    {
        this.propriedades = propriedades;
        this.atualizadorEstrutura = atualizadorEstrutura;

        initComponents();
        setTitle(titulo);
        lblTitulo.setText(titulo);
        lblVersao.setText("Versão " + versao.getVersao());
        getRootPane().setDefaultButton(btnEntrar);
        pack();

        aposInstanciar();
    }

    /**
     * Runs once the window is built; subclasses add their panel and call this last. It shows the
     * window and connects.
     */
    protected void aposInstanciar()
    {
        setLocationRelativeTo(null);
        setVisible(true);
        txtLogin.requestFocus();
        conectar();
    }

    public abstract boolean permitirLogar();

    public abstract void aposConectar(Acesso acesso, Connection transacao);

    public abstract void aposLogar(Acesso acesso, Connection transacao, int idUsuario, int idPerfil);

    public void setExtra(JComponent extra)
    {
        pnlExtra.removeAll();
        pnlExtra.add(extra, BorderLayout.CENTER);
    }

    public Propriedades getPropriedades()
    {
        return propriedades;
    }

    // Connects with the settings of acesso.ini, updates the schema and calls aposConectar.
    private boolean conectar()
    {
        try
        {
            acesso = new Acesso(propriedades.getProperty("servidor", "127.0.0.1"),
                Integer.parseInt(propriedades.getProperty("porta", "5432").trim()),
                propriedades.getProperty("banco"), propriedades.getProperty("usuario"),
                propriedades.getProperty("senha"));
        }
        catch (Exception ex)
        {
            acesso = null;
            Util.erro("Não foi possível conectar ao banco de dados.", ex);
            return false;
        }

        try
        {
            atualizadorEstrutura.atualizar(acesso);
            transacao = acesso.novaTransacao();
            aposConectar(acesso, transacao);
            return true;
        }
        catch (Exception ex)
        {
            acesso.desconectar();
            acesso = null;
            Util.erro("Falha ao preparar o banco de dados.", ex);
            return false;
        }
    }

    private void entrar()
    {
        if (acesso == null && !conectar())
        {
            return;
        }

        int idUsuario;
        int idPerfil;
        try
        {
            PreparedStatement ps = transacao.prepareStatement("SELECT ID_USUARIO, ID_PERFIL FROM USUARIO WHERE LOGIN = ? AND SENHA = md5(?)");
            ps.setString(1, txtLogin.getText().trim());
            ps.setString(2, new String(txtSenha.getPassword()));
            ResultSet rs = ps.executeQuery();
            boolean encontrado = rs.next();
            idUsuario = encontrado ? rs.getInt(1) : 0;
            idPerfil = encontrado ? rs.getInt(2) : 0;
            ps.close();
            if (!encontrado)
            {
                Util.mensagemAlerta("Usuário ou senha inválidos!");
                txtSenha.setText("");
                txtSenha.requestFocus();
                return;
            }
        }
        catch (SQLException ex)
        {
            try
            {
                transacao.rollback();
            }
            catch (SQLException ex1)
            {
                ex1.printStackTrace();
            }
            Util.erro("Falha ao verificar o usuário.", ex);
            return;
        }

        if (!permitirLogar())
        {
            return;
        }

        try
        {
            aposLogar(acesso, transacao, idUsuario, idPerfil);
        }
        catch (Exception ex)
        {
            Util.erro("Falha ao entrar no sistema.", ex);
            return;
        }

        dispose();
        try
        {
            transacao.close();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    private void cancelar()
    {
        if (acesso != null)
        {
            acesso.desconectar();
        }
        System.exit(0);
    }

    private void initComponents()
    {
        lblTitulo = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtLogin = new JTextField();
        jLabel2 = new JLabel();
        txtSenha = new JPasswordField();
        pnlExtra = new JPanel();
        jSeparator2 = new JSeparator();
        lblVersao = new JLabel();
        btnEntrar = new JButton();
        btnCancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);
        getContentPane().setBackground(new Color(255, 255, 255));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setForeground(new Color(0, 0, 102));

        jSeparator1.setForeground(new Color(0, 0, 102));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Usuário:");

        txtLogin.setFont(new Font("Dialog", 0, 11));

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Senha:");

        txtSenha.setFont(new Font("Dialog", 0, 11));

        pnlExtra.setOpaque(false);
        pnlExtra.setLayout(new BorderLayout());

        jSeparator2.setForeground(new Color(0, 0, 102));

        lblVersao.setFont(new Font("Dialog", 0, 10));

        btnEntrar.setFont(new Font("Dialog", 0, 11));
        btnEntrar.setText("Entrar");
        btnEntrar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                entrar();
            }
        });

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelar();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel1)
                            .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtLogin, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .add(txtSenha, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)))
                    .add(pnlExtra, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(lblVersao)
                        .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                        .add(btnEntrar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtLogin, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtSenha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExtra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblVersao)
                    .add(btnEntrar)
                    .add(btnCancelar))
                .addContainerGap())
        );
    }

    private JButton btnCancelar;
    private JButton btnEntrar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel lblTitulo;
    private JLabel lblVersao;
    private JPanel pnlExtra;
    private JPasswordField txtSenha;
    private JTextField txtLogin;
}
