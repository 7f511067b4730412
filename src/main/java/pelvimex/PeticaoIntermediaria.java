/*
 * A modal dialog that builds its window, fills the petition text for its type, and then blocks in
 * a modal log-on dialog before the constructor returns. After that the caller reads getLogado and
 * feeds processes through validaProcesso, which adds rows to mdlProcesso. F6 or the button runs
 * peticionar over those rows through the same session-keeping port. The third column of each row
 * holds the shared state: peticionar reads it to skip rows already protocolled and writes it with
 * the court's answer, so running peticionar again retries only the rows the court refused.
 */
package pelvimex;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import pelvimex.relatorios.RptModeloNotificacao;
import pelvimex.util.UtilJson;
import pelvimex.ws.generated.ServicoPJ;
import pelvimex.ws.generated.ServicoPJPortType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Base64;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.xml.ws.BindingProvider;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Interlocutory petition (1 = suspension, 2 = extinction) of the processes that
 * execucao.ProcessosMovimentar collects with validaProcesso. The constructor logs on to the
 * court's web service (address from the servicopj.url setting) through a small log-on dialog;
 * getLogado tells whether it succeeded. Peticionar files one petition per process, its text on
 * the notification letterhead as a PDF, and stamps DT_SUSPENSAO or DT_EXTINCAO on the process's
 * petitions (DIVIDA_PETICAO) when the court gives a protocol.
 */
public class PeticaoIntermediaria extends HotkeyDialog {

    /**
     * Prefix written into the situation cell on success and tested by peticionar to skip the row;
     * changing this text also changes which rows are treated as already filed.
     */
    private static final String PROTOCOLADA = "Protocolada: ";
    /**
     * Default petition body when tipo is not 2; it is only the starting text of txtConteudo, and
     * peticionar sends whatever the user leaves there.
     */
    private static final String TEXTO_SUSPENSAO = "O MUNICÍPIO, exequente nos autos em epígrafe, por seu procurador, vem "
            + "respeitosamente requerer a SUSPENSÃO do curso da execução fiscal, nos termos do art. 922 do Código de "
            + "Processo Civil, em razão do parcelamento do débito exequendo (art. 151, VI, do Código Tributário "
            + "Nacional), pelo prazo do acordo, findo o qual requer nova vista dos autos.\n\nTermos em que pede deferimento.";
    /**
     * Default petition body for tipo 2.
     */
    private static final String TEXTO_EXTINCAO = "O MUNICÍPIO, exequente nos autos em epígrafe, por seu procurador, vem "
            + "respeitosamente requerer a EXTINÇÃO da execução fiscal, nos termos do art. 924, II, do Código de Processo "
            + "Civil, em razão da satisfação integral do débito exequendo.\n\nTermos em que pede deferimento.";

    private Acesso acesso;
    /**
     * Only the value 2 is tested anywhere (title, text, date column), so every other value behaves
     * as suspension.
     */
    private int tipo;
    /**
     * Stays false unless entrar receives true from the court's logon call.
     */
    private boolean logado;
    /**
     * Set only in logar; it stays null when the port could not be created, and entrar and
     * peticionar both use it.
     */
    private ServicoPJPortType servico;
    /**
     * Columns: 0 holds the process as masked by the caller, 1 the debtor name, 2 the situation
     * text that peticionar reads and overwrites.
     */
    private EddyTableModel mdlProcesso;

    private JButton btnCancelar;
    private JButton btnEntrar;
    private JButton btnFechar;
    private JButton btnPeticionar;
    private JDialog dlgLogon;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlLogon;
    private JTable tblProcessos;
    private JTextArea txtConteudo;
    private JPasswordField txtSenha;
    private JTextField txtUsuario;

    /** Content sent to the court with each petition: its data and the PDF in Base64. */
    private static class Conteudo {

        /**
         * The masked number, as shown in the table.
         */
        private String processo;
        private int tipo;
        private String texto;
        /**
         * Base64 text of the PDF, or null when no PDF bytes were given.
         */
        private String documento;

        /**
         * Built once per process in peticionar and turned into JSON by UtilJson.toJson before
         * being sent.
         */
        Conteudo(String processo, int tipo, String texto, byte[] pdf) {
            this.processo = processo;
            this.tipo = tipo;
            this.texto = texto;
            this.documento = pdf == null ? null : Base64.getEncoder().encodeToString(pdf);
        }
    }

    /**
     * The order matters: initComponents creates tblProcessos and txtConteudo, which iniciarTabela
     * and the text setters use. logar comes last because it shows the modal log-on dialog, so the
     * constructor returns only after that dialog closes.
     */
    public PeticaoIntermediaria(Acesso acesso, int tipo) {
        super(null, true);
        this.acesso = acesso;
        this.tipo = tipo;
        initComponents();
        iniciarTabela();
        labTitulo.setText(tipo == 2 ? "PETIÇÃO INTERMEDIÁRIA - EXTINÇÃO" : "PETIÇÃO INTERMEDIÁRIA - SUSPENSÃO");
        txtConteudo.setText(tipo == 2 ? TEXTO_EXTINCAO : TEXTO_SUSPENSAO);
        // Moves the caret to the start so the text area opens scrolled to the top instead of at
        // the end of the inserted text.
        txtConteudo.setCaretPosition(0);
        centralizar();
        logar();
    }

    /**
     * Meaningful only after the constructor, because the log-on dialog is modal; false when the
     * port failed, the user cancelled or closed the dialog, or every logon was refused.
     */
    public boolean getLogado() {
        return logado;
    }

    /**
     * Adds the process (masked as ProcessosMovimentar shows it) with its debtor, when it is the
     * number of a petition.
     */
    public void validaProcesso(String processo) {
        // Any failure (connection, query) is reported through Util.erro and adds no row. A new
        // connection is taken and closed on each call.
        try {
            Connection c = acesso.novaConexao();
            try {
                PreparedStatement ps = c.prepareStatement("SELECT P.NOME FROM DIVIDA_PETICAO DP \n"
                        + "INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA \n"
                        + "WHERE DP.N_PROCESSO = ? LIMIT 1");
                // The table keeps the masked number, but the lookup uses it with the characters
                // '-' and '.' passed to Util.desmascarar, the same call peticionar uses for its
                // update.
                ps.setString(1, Util.desmascarar("-.", processo));
                ResultSet rs = ps.executeQuery();
                // LIMIT 1 takes the first debtor found when several petitions share the number.
                // Nothing checks whether the process is already in the table, so passing it twice
                // adds two rows and peticionar would file it twice.
                if (rs.next()) {
                    EddyTableModel.Row linha = mdlProcesso.addRow();
                    linha.setCellData(0, processo);
                    linha.setCellData(1, rs.getString(1));
                    linha.setCellData(2, "Aguardando");
                } else {
                    Util.mensagemAlerta("Processo " + processo + " não encontrado nas petições!");
                }
                ps.close();
            } finally {
                c.close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao ler o processo " + processo + ".", e);
        }
    }

    /**
     * Replaces the placeholder model set in initComponents with a three-column EddyTableModel; the
     * column order here fixes the cell indexes used by validaProcesso and peticionar.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c;
        mdlProcesso = new EddyTableModel();
        tblProcessos.setModel(mdlProcesso);

        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Devedor");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Situação");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlProcesso.addColumn(c);

        // Runs after the columns are added, so getColumnCount sees all three and every column gets
        // the renderer.
        for (int i = 0; i < tblProcessos.getColumnCount(); i++) {
            tblProcessos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        tblProcessos.getColumnModel().getColumn(0).setPreferredWidth(170);
        tblProcessos.getColumnModel().getColumn(1).setPreferredWidth(250);
        tblProcessos.getColumnModel().getColumn(2).setPreferredWidth(200);
    }

    /** Opens the court's port at the address of the setting and shows the log-on dialog. */
    private void logar() {
        try {
            // The address comes from the servicopj.url entry of Global.propriedades; a missing
            // entry or a bad URL ends in the catch below.
            servico = new ServicoPJ(new URL(Global.propriedades.getProperty("servicopj.url"))).getServicoPJHttpPort();
            // The service keeps the log-on in a session cookie.
            ((BindingProvider) servico).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
        } catch (Exception e) {
            Util.erro("Não foi possível acessar o serviço do Tribunal (ServicoPJ).", e);
            // Returning here skips the log-on dialog, so logado stays false and servico may still
            // be null.
            return;
        }
        dlgLogon.pack();
        dlgLogon.setLocationRelativeTo(null);
        dlgLogon.setVisible(true);
    }

    /**
     * Called by the Entrar button, which is also the dialog's default button for Enter. If the
     * call throws, the dialog stays open and logado keeps its previous value. A refusal clears
     * only the password, so the user can retry.
     */
    private void entrar() {
        try {
            logado = servico.logon(txtUsuario.getText(), new String(txtSenha.getPassword()));
        } catch (Exception e) {
            Util.erro("Falha no logon do serviço do Tribunal.", e);
            return;
        }
        if (logado) {
            dlgLogon.dispose();
        } else {
            Util.mensagemAlerta("Usuário ou senha inválidos no serviço do Tribunal!");
            txtSenha.setText("");
            txtSenha.requestFocus();
        }
    }

    /**
     * Files the petition of each process not yet protocolled and stamps the date of the
     * situation on its petitions when the court gives a protocol; a refusal is shown in the row.
     */
    private void peticionar() {
        // Counts only the petitions protocolled in this run; rows skipped as already filed are not
        // counted.
        int enviadas = 0;
        // Only one of two fixed column names is concatenated into the SQL, chosen by tipo.
        String coluna = tipo == 2 ? "DT_EXTINCAO" : "DT_SUSPENSAO";
        try {
            // The statement is prepared once and reused for every row; each row's update is
            // committed right after the court accepts it, so a stamp is saved before the next
            // process is sent.
            Connection c = acesso.novaTransacao();
            try {
                PreparedStatement ps = c.prepareStatement("UPDATE DIVIDA_PETICAO SET " + coluna + " = CURRENT_DATE WHERE N_PROCESSO = ?");
                for (int i = 0; i < mdlProcesso.getRowCount(); i++) {
                    EddyTableModel.Row linha = mdlProcesso.getRow(i);
                    // Rows whose situation begins with PROTOCOLADA were filed in an earlier run
                    // and are not sent again; rows showing a refusal or "Aguardando" are sent.
                    if (linha.getCell(2).getData().toString().startsWith(PROTOCOLADA)) {
                        continue;
                    }
                    String processo = linha.getCell(0).getData().toString();
                    // Each petition gets the header, process number and debtor in front of the
                    // text the user edited. The PDF is rendered from this same combined text by
                    // RptModeloNotificacao.
                    String texto = "EXCELENTÍSSIMO(A) SENHOR(A) DOUTOR(A) JUIZ(A) DE DIREITO\n\n"
                            + "Processo nº " + processo + "\nExecutado: " + linha.getCell(1).getData() + "\n\n"
                            + txtConteudo.getText();
                    Conteudo conteudo = new Conteudo(processo, tipo, texto, new RptModeloNotificacao(acesso, texto).retornaPdf());
                    // The answer is read as "OK;" plus a protocol on success, or as a message
                    // after the first ';' otherwise.
                    String resposta = servico.peticionarIntermediaria(processo, UtilJson.toJson(conteudo));
                    if (resposta.startsWith("OK;")) {
                        // The update uses the number with '-' and '.' passed to Util.desmascarar,
                        // like validaProcesso, and affects every DIVIDA_PETICAO row with that
                        // N_PROCESSO.
                        ps.setString(1, Util.desmascarar("-.", processo));
                        ps.executeUpdate();
                        c.commit();
                        // For example, "OK;12345" becomes "Protocolada: 12345", which makes the
                        // row skip on later runs.
                        linha.setCellData(2, PROTOCOLADA + resposta.substring(3));
                        enviadas++;
                    } else {
                        // For example, "ERRO;Processo arquivado" shows "Processo arquivado". An
                        // answer with no ';' gives indexOf -1, plus 1 is 0, so the whole answer is
                        // shown.
                        linha.setCellData(2, resposta.substring(resposta.indexOf(';') + 1));
                    }
                }
                ps.close();
            } finally {
                c.close();
            }
        } catch (Exception e) {
            // An exception stops the loop, and the remaining rows are not sent. Rows handled
            // before it keep their new situation and their committed updates.
            Util.erro("Falha ao peticionar.", e);
        }
        // Runs even after a failure, so the cells changed by setCellData before it are repainted
        // together.
        mdlProcesso.fireTableDataChanged();
        Util.mensagemAlerta(enviadas + " petição(ões) protocolada(s) no Tribunal.");
    }

    private void fechar() {
        dispose();
    }

    /**
     * Hotkey hook matching the "F5 - Fechar" label; it does the same as the button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Hotkey hook matching the "F6 - Peticionar" label; it runs the same method as the button, so
     * a second press re-sends any row not yet protocolled.
     */
    @Override
    protected void eventoF6() {
        peticionar();
    }

    private void initComponents() {
        // Owned by this dialog and modal, so setVisible in logar blocks until it is disposed.
        dlgLogon = new JDialog(this, true);
        pnlLogon = new JPanel();
        jLabel3 = new JLabel();
        txtUsuario = new JTextField();
        jLabel4 = new JLabel();
        txtSenha = new JPasswordField();
        btnEntrar = new JButton();
        btnCancelar = new JButton();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jSeparator3 = new JSeparator();
        btnPeticionar = new JButton();
        btnFechar = new JButton();
        pnlCorpo = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblProcessos = new JTable();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtConteudo = new JTextArea();

        dlgLogon.setTitle("Logon - Serviço do Tribunal");
        // Closing the window disposes it like Cancelar, leaving logado false.
        dlgLogon.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlgLogon.setResizable(false);

        pnlLogon.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Usuário:");
        txtUsuario.setFont(new Font("Dialog", 0, 11));

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Senha:");
        txtSenha.setFont(new Font("Dialog", 0, 11));

        btnEntrar.setFont(new Font("Dialog", 0, 11));
        btnEntrar.setText("Entrar");
        btnEntrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                entrar();
            }
        });

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancelling leaves logado false, which the caller detects through getLogado.
                dlgLogon.dispose();
            }
        });

        GroupLayout pnlLogonLayout = new GroupLayout(pnlLogon);
        pnlLogon.setLayout(pnlLogonLayout);
        pnlLogonLayout.setHorizontalGroup(
            pnlLogonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlLogonLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlLogonLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlLogonLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtUsuario, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                    .add(txtSenha, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                    .add(pnlLogonLayout.createSequentialGroup()
                        .add(btnEntrar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlLogonLayout.setVerticalGroup(
            pnlLogonLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlLogonLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlLogonLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtUsuario, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlLogonLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtSenha, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlLogonLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnEntrar)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        dlgLogon.getContentPane().add(pnlLogon, BorderLayout.CENTER);
        // Makes Enter in either field call entrar.
        dlgLogon.getRootPane().setDefaultButton(btnEntrar);

        // The main window also disposes on close, and fechar does the same for F5 and the button.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Petição Intermediária");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("PETIÇÃO INTERMEDIÁRIA");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Processos a peticionar no serviço do Tribunal");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // Title band at the top, button bar at the bottom, and table plus text in the center, all
        // in a BorderLayout content pane.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setOpaque(false);

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnPeticionar.setFont(new Font("Dialog", 0, 11));
        btnPeticionar.setText("F6 - Peticionar");
        btnPeticionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                peticionar();
            }
        });

        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setText("F5 - Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnPeticionar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFechar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnPeticionar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        tblProcessos.setFont(new Font("Dialog", 0, 11));
        // Placeholder model; iniciarTabela replaces it.
        tblProcessos.setModel(new DefaultTableModel(new Object[0][0], new String[0]));
        // The table scroll pane grows with the window from 180 pixels high, while the text area
        // below stays at 120.
        jScrollPane1.setViewportView(tblProcessos);

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Texto da petição:");

        txtConteudo.setFont(new Font("Dialog", 0, 11));
        // Word wrapping keeps the long default paragraphs readable without horizontal scrolling.
        txtConteudo.setLineWrap(true);
        txtConteudo.setWrapStyleWord(true);
        jScrollPane2.setViewportView(txtConteudo);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE)
                    .add(jLabel1)
                    .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog before the constructor's centralizar call positions it.
        pack();
    }
}
