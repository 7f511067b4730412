/*
 * Builds the main window of a Swing desktop application for active-debt records. It has a menu bar
 * and a home page of clickable link labels, and each entry leads to a handler that either opens a
 * dialog or builds a panel and passes it, with a title, to exibirPanel. The constructor calls
 * initComponents first. It then chooses between boleto and carnê printing, shows or hides the ITBI
 * submenu, applies the user's permissions unless Global.administrador is set, and may open a
 * second ITBI connection kept in cx. Screens share the acesso object, the inherited callback and
 * static values read from Global.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import comum.ConexaoItbi;
import comum.cadastro.Abreviatura;
import comum.cadastro.Bairro;
import comum.cadastro.Banco;
import comum.cadastro.Cidade;
import comum.cadastro.Imovel;
import comum.cadastro.JurosMulta;
import comum.cadastro.Logradouro;
import comum.cadastro.pessoa.Pessoa;
import comum.cadastro.pessoa.Profissao;
import comum.cadastro.pessoa.Religiao;
import comum.modelo.FrmPrincipal;

import pelvimex.calculo.DlgCalculoDivida;
import pelvimex.calculo.DlgSimulacaoCalculoDivida;
import pelvimex.relatorios.DlgAR;
import pelvimex.relatorios.DlgArrecadacaoDivida;
import pelvimex.relatorios.DlgBoleto;
import pelvimex.relatorios.DlgCancelamentoTipoDivida;
import pelvimex.relatorios.DlgCancelamentoTipoDividaParcelada;
import pelvimex.relatorios.DlgCapaProcesso;
import pelvimex.relatorios.DlgCarne;
import pelvimex.relatorios.DlgCartaAnuencia;
import pelvimex.relatorios.DlgCartaCitacao;
import pelvimex.relatorios.DlgCartaCobrancaDividas;
import pelvimex.relatorios.DlgCartaCobrancaParc;
import pelvimex.relatorios.DlgCertidaoDividaAtiva;
import pelvimex.relatorios.DlgCertidaoNegativa;
import pelvimex.relatorios.DlgConjuntoDocProcessos;
import pelvimex.relatorios.DlgConsolidadoDivida;
import pelvimex.relatorios.DlgDividasASerExecutadas1;
import pelvimex.relatorios.DlgDividasAbertas;
import pelvimex.relatorios.DlgDividasParceladas;
import pelvimex.relatorios.DlgExcluirCertidao;
import pelvimex.relatorios.DlgExtratoCancelamento;
import pelvimex.relatorios.DlgExtratoCredito;
import pelvimex.relatorios.DlgExtratoDivida;
import pelvimex.relatorios.DlgExtratoExecucao;
import pelvimex.relatorios.DlgExtratoParcelamento;
import pelvimex.relatorios.DlgExtratoParcelamentoVencido;
import pelvimex.relatorios.DlgFechamentoMensal;
import pelvimex.relatorios.DlgHistoricoDivida;
import pelvimex.relatorios.DlgImprimirContribuintes;
import pelvimex.relatorios.DlgLivroDividaAtiva;
import pelvimex.relatorios.DlgMaioresDevedores;
import pelvimex.relatorios.DlgNotificacoes;
import pelvimex.relatorios.DlgPagamentoGeral;
import pelvimex.relatorios.DlgPagamentoTipoDivida;
import pelvimex.relatorios.DlgProtocoloExpedicao;
import pelvimex.relatorios.DlgRelacaoCancelamentos;
import pelvimex.relatorios.DlgRelacaoCancelamentosITBI;
import pelvimex.relatorios.DlgRelacaoCertidao;
import pelvimex.relatorios.DlgRelacaoDeValores;
import pelvimex.relatorios.DlgRelacaoDividaContribuinte;
import pelvimex.relatorios.DlgRelacaoDividas;
import pelvimex.relatorios.DlgRelacaoDividasBloqueadas;
import pelvimex.relatorios.DlgRelacaoDividasExecutadas;
import pelvimex.relatorios.DlgRelacaoDividasProtestadas;
import pelvimex.relatorios.DlgRelacaoGeralDividaAnalitico;
import pelvimex.relatorios.DlgRelacaoGeralDividaSintetico;
import pelvimex.relatorios.DlgRelacaoLancamentos;
import pelvimex.relatorios.DlgRelacaoProcessoExtintos;
import pelvimex.relatorios.DlgRelacaoTransferencia;
import pelvimex.relatorios.DlgResumoParcelamento;
import pelvimex.relatorios.DlgResumoParcelamentoPagamento;
import pelvimex.relatorios.DlgResumoPgtoFiscalAdministrativo;
import pelvimex.relatorios.DlgSaldoTotalizacaoDivida;
import pelvimex.relatorios.DlgTotalizacaoTaxas;

import eddydata.FontePermissaoPadrao;
import eddydata.UsuarioPermissao;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.usuario.v2.DlgUsuario;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import txt.judiciaria.FrmExportarArquivoForum;
import txt.judiciaria.ImportarArqForum;

/**
 * Extends FrmPrincipal and uses its setCorpo, setCorpoPadrao, exibirCorpoPadrao, exibirPanel,
 * centralizar and callback. Nearly every screen opened here is built from acesso. Most panels also
 * receive callback, through the constructor or through setCallback. A new instance is built on
 * every click, and nothing is cached between clicks.
 */
public class Principal extends FrmPrincipal {

    /**
     * Access object received from the caller and handed to nearly every dialog and panel. logoff
     * calls its desconectar after disposing the window and before the login screen is shown again.
     */
    private Acesso acesso;
    /**
     * Created once in the constructor from acesso and given a permission source tied to the user's
     * profile id. cadastroUsuario later passes its getPermissao() result to the user dialog.
     */
    private UsuarioPermissao permissao;
    /**
     * Stays false until logoff runs. formWindowClosed reads it. False means the closed event ends
     * the process with System.exit(0). True means the window was disposed for a logoff, and the
     * process must stay alive so the login window can open.
     */
    private boolean fecharLogoff = false;
    /**
     * Second database connection, used for ITBI data. It stays null when Global.usa_itbi is false
     * at construction or when opening it throws SQLException. Whatever value it holds is passed
     * unchanged to DlgTotalizacaoTaxas.
     */
    private ConexaoItbi cx;
    private DlgProgresso progress;
    
    private Frame parente;

    //////////////////////////// Metodo Construtor ////////////////////////////////
    public Principal(Acesso acesso) {
        // The title is built once from Global.versao and Global.entidade, so Global must already
        // be filled in when this constructor runs. A later change to either value does not change
        // the title.
        super(Global.getParceiro(), "Acme Dívida Ativa - ver. " + Global.versao.getVersao() + " - " + Global.entidade);
        this.acesso = acesso;
        // Must run before everything below it. Every menu item, label and panel touched in the
        // rest of the constructor is created inside initComponents and is still null until it
        // returns.
        initComponents();
        
        // Global.utilizarBoleto is a boxed number. The null test comes first so that unboxing it
        // for the comparison with 0 cannot throw NullPointerException. Example: null or 0 selects
        // the carnê branch, and any other value, such as 1, selects boleto.
        if (Global.utilizarBoleto != null && Global.utilizarBoleto != 0) {
            // Only one of the two print items stays visible: jMenuItem21 opens DlgBoleto and
            // jMenuItem71 opens DlgCarne. At construction, the menu and the home-page label
            // therefore lead to the same kind of document.
            jMenuItem21.setVisible(true);
            jMenuItem71.setVisible(false);
            // The home-page label's text is switched to match the visible item.
            // lblBoletoCarneMouseClicked tests the same flag again at the moment of each click.
            lblBoletoCarne.setText(new String("Emissão de Boleto"));
        } else {
            jMenuItem21.setVisible(false);
            jMenuItem71.setVisible(true);
            lblBoletoCarne.setText(new String("Emissão de Carnê"));
        }
        
        // Menu ITBI só aparece para logins específicos com o banco febraban 4153
        if ((!"OPERADOR_A".equals(Global.Usuario.login) && (!"OPERADOR_B".equals(Global.Usuario.login))) || Global.febraban != 4153) {
            jMenu10.setVisible(false);
        } else {
            jMenu10.setVisible(true);
        }
        
        // Puts the user's name in the status bar, replacing the "USUARIO" placeholder set in
        // initComponents.
        lblUsuario.setText(Global.Usuario.nome);
        // The permission set is configured in an order fixed by this code. First comes a
        // permission source bound to the user's profile id. Then criarEstrutura runs over the
        // whole menu bar. Last, for non-administrators only, the structure is applied to this
        // frame's components and the permissions are applied.
        permissao = new UsuarioPermissao(false, acesso);
        permissao.setFontePermissao(new FontePermissaoPadrao(acesso, Global.Usuario.id_perfil));
        permissao.criarEstrutura(mnuPrincipal);
        // Administrators skip both apply calls, so criarEstrutura is the only permission step that
        // runs for them.
        if (!Global.administrador) {
            permissao.aplicarEstruturaComponentes(this);
            permissao.aplicarPermissoes();
        }
        // Registers pnlCorpo and pnlCorpoPadrao with the base class before exibirCorpoPadrao is
        // called below. pnlCorpoPadrao holds the three titled home panels and sits inside
        // pnlCorpo.
        setCorpo(pnlCorpo);
        setCorpoPadrao(pnlCorpoPadrao);
        
        // Runs before the usa_itbi test below, so that test reads Global as this refresh leaves
        // it.
        Global.AtualizaConfiguracao(acesso);
        // The ITBI database (itbi.banco of acesso.ini) is opened only for an organ that uses ITBI;
        // Totalização das Taxas reads its payments through cx.
        if (Global.usa_itbi) {
            // A failed connection is reported through Util.erro and the constructor carries on, so
            // the window still opens and only cx is left null.
            try {
                cx = new ConexaoItbi(Global.propriedades);
            } catch (SQLException ex) {
                Util.erro("Falha ao conectar ao banco do ITBI.", ex);
            }
        }
        // setSize replaces the size that pack() chose at the end of initComponents. centralizar is
        // called after it, so the centring uses the final 1024 by 740 size.
        setSize(1024, 740);
        // Goes through the override below, which shows the default home page and then re-enables
        // the Cadastro and Movimento menus.
        exibirCorpoPadrao();
        centralizar();
        // Replaces the "xxxxxx" placeholder with "Exercicio: " followed by Global.exercicio. The
        // next line puts Util.hoje() in place of the "00/00/0000" placeholder.
        lblExercicio.setText("Exercicio: " + Global.exercicio);
        lblData.setText(Util.hoje());
        // These three hides come last in the constructor, after the permission step, so at
        // construction they apply to administrators and other users alike. jMenu4 is the Relação
        // Dívidas Abertas submenu with its Analítico and Sintético items. jMenuItem60 and
        // jMenuItem61 are the two report items whose captions end in "**".
        jMenu4.setVisible(false);
        jMenuItem60.setVisible(false);
        jMenuItem61.setVisible(false);
    }
    
    /**
     * Lets the base class show the default body first, then re-enables the Cadastro and Movimento
     * menus. The constructor calls it once, after the body panels are registered.
     */
    public void exibirCorpoPadrao(){
    super.exibirCorpoPadrao();
    mnuCadastro.setEnabled(true);
    mnuMovimento.setEnabled(true);
    }
    
    /**
     * Thin pass-through to the base class. Every panel-based screen in this class goes through it
     * with the panel and a title string.
     */
    public void exibirPanel(JPanel p, String janela){
    super.exibirPanel(p, janela);    
    }

    private void logoff() {
        // Set before the prompt and before dispose. dispose fires windowClosed, and
        // formWindowClosed must already see true by then, or it would call System.exit(0) and the
        // login window would never appear.
        fecharLogoff = true;
        if (Util.confirmado("Deseja efetuar logoff?")) {
            // Order: the window is disposed first, then acesso.desconectar runs, then
            // Main.exibirLogin opens a new login window from Global.propriedades.
            dispose();
            acesso.desconectar();
            Main.exibirLogin(Global.propriedades);
        }
    }

    /**
     * Opens user and permission maintenance for the "PELVIMEX" system. It passes the
     * permission set built in the constructor, the current profile, Global.Orgao.id and the login,
     * so Global.Orgao must be set by then.
     */
    private void cadastroUsuario() {
        DlgUsuario dlg = new DlgUsuario(this, acesso, permissao.getPermissao(), "PELVIMEX", Global.Usuario.id_perfil, Global.Orgao.id, Global.Usuario.login);
        dlg.setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any of them is configured or added. That way the
        // listener registrations and layout code further down can refer to any of them.
        jSeparator15 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        pnlCorpoPadrao = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jXTitledPanel1 = new org.jdesktop.swingx.JXTitledPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        labImportarDivida = new componente.EddyLinkLabel();
        jLabel14 = new javax.swing.JLabel();
        jTextPane7 = new javax.swing.JTextPane();
        labJuridico = new componente.EddyLinkLabel();
        labBaixaManual = new componente.EddyLinkLabel();
        jTextPane8 = new javax.swing.JTextPane();
        jLabel3 = new javax.swing.JLabel();
        labImportarDivida1 = new componente.EddyLinkLabel();
        jTextPane9 = new javax.swing.JTextPane();
        jTextPane10 = new javax.swing.JTextPane();
        labImportarDivida2 = new componente.EddyLinkLabel();
        jLabel4 = new javax.swing.JLabel();
        labFornecedor3 = new componente.EddyLinkLabel();
        jTextPane5 = new javax.swing.JTextPane();
        jLabel15 = new javax.swing.JLabel();
        labFornecedor19 = new componente.EddyLinkLabel();
        labFornecedor8 = new componente.EddyLinkLabel();
        labFornecedor10 = new componente.EddyLinkLabel();
        jXTitledPanel2 = new org.jdesktop.swingx.JXTitledPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        labFornecedor2 = new componente.EddyLinkLabel();
        jTextPane3 = new javax.swing.JTextPane();
        jLabel6 = new javax.swing.JLabel();
        labFornecedor4 = new componente.EddyLinkLabel();
        jTextPane4 = new javax.swing.JTextPane();
        jLabel8 = new javax.swing.JLabel();
        labFornecedor5 = new componente.EddyLinkLabel();
        labFornecedor7 = new componente.EddyLinkLabel();
        labFornecedor6 = new componente.EddyLinkLabel();
        labFornecedor12 = new componente.EddyLinkLabel();
        jLabel9 = new javax.swing.JLabel();
        labFornecedor9 = new componente.EddyLinkLabel();
        jTextPane6 = new javax.swing.JTextPane();
        jLabel7 = new javax.swing.JLabel();
        jXTitledPanel3 = new org.jdesktop.swingx.JXTitledPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jTextPane11 = new javax.swing.JTextPane();
        labFornecedor13 = new componente.EddyLinkLabel();
        labFornecedor14 = new componente.EddyLinkLabel();
        labFornecedor15 = new componente.EddyLinkLabel();
        lblBoletoCarne = new componente.EddyLinkLabel();
        labFornecedor17 = new componente.EddyLinkLabel();
        labFornecedor18 = new componente.EddyLinkLabel();
        pnlStatusBar = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        lblData = new javax.swing.JLabel();
        lblExercicio = new javax.swing.JLabel();
        jSeparator5 = new javax.swing.JSeparator();
        jSeparator9 = new javax.swing.JSeparator();
        lblUsuario = new javax.swing.JLabel();
        mnuPrincipal = new javax.swing.JMenuBar();
        mnuCadastro = new javax.swing.JMenu();
        jMenu1 = new javax.swing.JMenu();
        itmAbreviatura = new javax.swing.JMenuItem();
        itmCidade = new javax.swing.JMenuItem();
        itmBairro = new javax.swing.JMenuItem();
        itmLogradouro = new javax.swing.JMenuItem();
        itmImovel = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JSeparator();
        itmPessoa = new javax.swing.JMenuItem();
        itmProfissao = new javax.swing.JMenuItem();
        itmReligiao = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        itmParametros = new javax.swing.JMenuItem();
        jMenuItem13 = new javax.swing.JMenuItem();
        jMenuItem16 = new javax.swing.JMenuItem();
        jMenuItem27 = new javax.swing.JMenuItem();
        itmDividaTipo = new javax.swing.JMenuItem();
        jMenuItem5 = new javax.swing.JMenuItem();
        jMenuItem6 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        itmBanco = new javax.swing.JMenuItem();
        jMenuItem52 = new javax.swing.JMenuItem();
        jMenuItem68 = new javax.swing.JMenuItem();
        itmAnistia = new javax.swing.JMenuItem();
        itmBanco1 = new javax.swing.JMenuItem();
        itmAnistia1 = new javax.swing.JMenuItem();
        jMenuItem35 = new javax.swing.JMenuItem();
        jMenuItem72 = new javax.swing.JMenuItem();
        jMenuItem86 = new javax.swing.JMenuItem();
        mnuMovimento = new javax.swing.JMenu();
        jMenuItem8 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        jMenuItem15 = new javax.swing.JMenuItem();
        jMenuItem14 = new javax.swing.JMenuItem();
        jMenuItem46 = new javax.swing.JMenuItem();
        jMenuItem28 = new javax.swing.JMenuItem();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenuItem64 = new javax.swing.JMenuItem();
        jMenuItem65 = new javax.swing.JMenuItem();
        jMenuItem69 = new javax.swing.JMenuItem();
        jMenuItem85 = new javax.swing.JMenuItem();
        mnuConsultas = new javax.swing.JMenu();
        jMenuItem7 = new javax.swing.JMenuItem();
        mnuJuridico = new javax.swing.JMenu();
        jMenuItem56 = new javax.swing.JMenuItem();
        jMenuItem70 = new javax.swing.JMenuItem();
        jSeparator11 = new javax.swing.JPopupMenu.Separator();
        jMenuItem30 = new javax.swing.JMenuItem();
        jMenuItem33 = new javax.swing.JMenuItem();
        jMenuItem34 = new javax.swing.JMenuItem();
        jMenuItem38 = new javax.swing.JMenuItem();
        jSeparator19 = new javax.swing.JPopupMenu.Separator();
        jMenu9 = new javax.swing.JMenu();
        jMenuItem77 = new javax.swing.JMenuItem();
        jMenuItem44 = new javax.swing.JMenuItem();
        jMenuItem80 = new javax.swing.JMenuItem();
        jSeparator18 = new javax.swing.JPopupMenu.Separator();
        jMenuItem29 = new javax.swing.JMenuItem();
        jMenuItem59 = new javax.swing.JMenuItem();
        jMenuItem87 = new javax.swing.JMenuItem();
        mnuRelatorio = new javax.swing.JMenu();
        jMenuItem73 = new javax.swing.JMenuItem();
        jMenuItem9 = new javax.swing.JMenuItem();
        jMenuItem74 = new javax.swing.JMenuItem();
        jMenuItem26 = new javax.swing.JMenuItem();
        jMenuItem41 = new javax.swing.JMenuItem();
        jMenu4 = new javax.swing.JMenu();
        jMenuItem24 = new javax.swing.JMenuItem();
        jMenuItem25 = new javax.swing.JMenuItem();
        jMenuItem76 = new javax.swing.JMenuItem();
        jMenuItem60 = new javax.swing.JMenuItem();
        jMenuItem61 = new javax.swing.JMenuItem();
        jMenuItem45 = new javax.swing.JMenuItem();
        jMenuItem62 = new javax.swing.JMenuItem();
        jMenuItem66 = new javax.swing.JMenuItem();
        jMenuItem57 = new javax.swing.JMenuItem();
        jMenu10 = new javax.swing.JMenu();
        jMenuItem79 = new javax.swing.JMenuItem();
        jSeparator13 = new javax.swing.JSeparator();
        jMenuItem11 = new javax.swing.JMenuItem();
        jMenuItem42 = new javax.swing.JMenuItem();
        jMenuItem75 = new javax.swing.JMenuItem();
        jMenu12 = new javax.swing.JMenu();
        jMenuItem83 = new javax.swing.JMenuItem();
        jMenuItem84 = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JSeparator();
        jMenu2 = new javax.swing.JMenu();
        jMenuItem10 = new javax.swing.JMenuItem();
        jMenuItem12 = new javax.swing.JMenuItem();
        jMenu11 = new javax.swing.JMenu();
        jMenuItem81 = new javax.swing.JMenuItem();
        jMenuItem82 = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JSeparator();
        jMenuItem63 = new javax.swing.JMenuItem();
        jSeparator14 = new javax.swing.JSeparator();
        jMenuItem21 = new javax.swing.JMenuItem();
        jMenuItem71 = new javax.swing.JMenuItem();
        jMenu3 = new javax.swing.JMenu();
        jMenuItem22 = new javax.swing.JMenuItem();
        jMenuItem23 = new javax.swing.JMenuItem();
        jMenuItem47 = new javax.swing.JMenuItem();
        jMenuItem49 = new javax.swing.JMenuItem();
        jSeparator10 = new javax.swing.JSeparator();
        jMenu5 = new javax.swing.JMenu();
        jMenuItem48 = new javax.swing.JMenuItem();
        jMenuItem53 = new javax.swing.JMenuItem();
        jMenuItem36 = new javax.swing.JMenuItem();
        jSeparator16 = new javax.swing.JPopupMenu.Separator();
        jMenuItem51 = new javax.swing.JMenuItem();
        jMenuItem50 = new javax.swing.JMenuItem();
        jMenuItem17 = new javax.swing.JMenuItem();
        jMenuItem54 = new javax.swing.JMenuItem();
        jMenuItem67 = new javax.swing.JMenuItem();
        jMenuItem55 = new javax.swing.JMenuItem();
        jSeparator17 = new javax.swing.JPopupMenu.Separator();
        jMenuItem31 = new javax.swing.JMenuItem();
        jMenuItem32 = new javax.swing.JMenuItem();
        jMenu6 = new javax.swing.JMenu();
        jMenuItem19 = new javax.swing.JMenuItem();
        jMenuItem20 = new javax.swing.JMenuItem();
        jMenu7 = new javax.swing.JMenu();
        jMenuItem40 = new javax.swing.JMenuItem();
        jMenuItem43 = new javax.swing.JMenuItem();
        jMenuItem18 = new javax.swing.JMenuItem();
        jSeparator12 = new javax.swing.JSeparator();
        jMenu8 = new javax.swing.JMenu();
        jMenuItem58 = new javax.swing.JMenuItem();
        jMenuItem39 = new javax.swing.JMenuItem();
        jMenuItem78 = new javax.swing.JMenuItem();
        jMenuItem37 = new javax.swing.JMenuItem();
        mnuConfiguracao = new javax.swing.JMenu();
        itmConfiguracoes = new javax.swing.JMenuItem();
        itmAuditoria = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        itmNotaVersao = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        itmUsuario = new javax.swing.JMenuItem();
        itmLogoff = new javax.swing.JMenuItem();

        // EXIT_ON_CLOSE makes the title-bar close button end the process. The windowClosed
        // listener below covers the other way the window closes, a dispose call, where
        // formWindowClosed checks fecharLogoff to decide whether to exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Anonymous adapter that forwards only the closed event. Opening, activation and
        // closing-in-progress events are ignored.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        // pnlCorpo is the outer body. pnlCorpoPadrao, the home page, is added to its centre
        // further down, and the constructor registers both with the base class.
        pnlCorpo.setLayout(new java.awt.BorderLayout());

        pnlCorpoPadrao.setLayout(new java.awt.BorderLayout());

        // jPanel2 holds the three titled panels, which are arranged by the GroupLayout built after
        // all of them are filled.
        jPanel2.setBackground(new java.awt.Color(254, 254, 254));

        // Green-titled panel for movement and query shortcuts. Its content container gets a
        // BorderLayout so that jPanel1, added to the centre, fills it.
        jXTitledPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jXTitledPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jXTitledPanel1.setForeground(new java.awt.Color(255, 255, 255));
        jXTitledPanel1.setTitle("Movimento / Consultas");
        jXTitledPanel1.setTitleDarkBackground(new java.awt.Color(0, 153, 0));
        jXTitledPanel1.setTitleFont(new java.awt.Font("Tahoma", 1, 12));
        jXTitledPanel1.setTitleLightBackground(new java.awt.Color(153, 255, 153));
        jXTitledPanel1.getContentContainer().setLayout(new java.awt.BorderLayout());

        jPanel1.setBackground(new java.awt.Color(254, 254, 254));
        // Null layout: each child below is placed by its own setBounds call, so moving or adding
        // an entry means choosing coordinates by hand. Each row puts a 48-pixel icon at x 10 and a
        // link label at x 70, with a description pane 10 pixels below the label. Example: the
        // Importar Dívida label is at y 10 and its description at y 20, and the Cálculo row starts
        // at y 70.
        jPanel1.setLayout(null);

        jLabel11.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/consultar_48.png"))); // NOI18N
        jPanel1.add(jLabel11);
        jLabel11.setBounds(10, 340, 48, 50);

        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/calcular_48.png"))); // NOI18N
        jPanel1.add(jLabel2);
        jLabel2.setBounds(10, 70, 48, 48);

        // Clicking opens DlgImportarDivida, the same dialog as the Movimento menu's Importar
        // Dívida item.
        labImportarDivida.setText("Importar Dívida");
        labImportarDivida.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labImportarDivida.setName("IMPORTAR DIVIDA"); // NOI18N
        labImportarDivida.setOpaque(false);
        labImportarDivida.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImportarDividaMouseClicked(evt);
            }
        });
        jPanel1.add(labImportarDivida);
        labImportarDivida.setBounds(70, 10, 110, 14);

        jLabel14.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/dinheiro_48.png"))); // NOI18N
        jPanel1.add(jLabel14);
        jLabel14.setBounds(10, 200, 48, 48);

        // Read-only description. setOpaque(false) lets the panel's near-white background show
        // through the text pane.
        jTextPane7.setEditable(false);
        jTextPane7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jTextPane7.setText("Módulo para importar as parcelas em aberto dos tributos para a Dívida Ativa");
        jTextPane7.setOpaque(false);
        jPanel1.add(jTextPane7);
        jTextPane7.setBounds(70, 20, 250, 40);

        // The Jurídico heading sits at y 270, level with the icon at the same height. Three
        // smaller sub-links follow it at y 290, 305 and 320.
        labJuridico.setText("Jurídico");
        labJuridico.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labJuridico.setName("JURIDICO"); // NOI18N
        labJuridico.setOpaque(false);
        labJuridico.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labJuridicoMouseClicked(evt);
            }
        });
        jPanel1.add(labJuridico);
        labJuridico.setBounds(70, 270, 90, 14);

        // Opens the Baixa Manual panel through BaixaManualCad, as the Movimento menu's Baixa
        // Manual item does.
        labBaixaManual.setText("Baixa manual");
        labBaixaManual.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labBaixaManual.setName("BAIXA_MANUAL"); // NOI18N
        labBaixaManual.setOpaque(false);
        labBaixaManual.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labBaixaManualMouseClicked(evt);
            }
        });
        jPanel1.add(labBaixaManual);
        labBaixaManual.setBounds(70, 200, 110, 14);

        jTextPane8.setEditable(false);
        jTextPane8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jTextPane8.setText("Módulo para baixa manual e para o cancelamento de baixas");
        jTextPane8.setOpaque(false);
        jPanel1.add(jTextPane8);
        jTextPane8.setBounds(70, 210, 250, 40);

        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ic_importExport.gif"))); // NOI18N
        jPanel1.add(jLabel3);
        jLabel3.setBounds(10, 10, 48, 48);

        // This label opens DlgCalculoDivida, not the import dialog. The next label,
        // labImportarDivida2, opens the Parcelamento panel.
        labImportarDivida1.setText("Cálculo da Dívida");
        labImportarDivida1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labImportarDivida1.setName("CALCULO DIVIDA"); // NOI18N
        labImportarDivida1.setOpaque(false);
        labImportarDivida1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImportarDivida1MouseClicked(evt);
            }
        });
        jPanel1.add(labImportarDivida1);
        labImportarDivida1.setBounds(70, 70, 150, 14);

        jTextPane9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jTextPane9.setText("Módulo para calcular a correção , multa e juros sobre as parcelas");
        jTextPane9.setOpaque(false);
        jPanel1.add(jTextPane9);
        jTextPane9.setBounds(70, 80, 250, 40);

        jTextPane10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jTextPane10.setText("Módulo para fazer o parcelamento das dívidas");
        jTextPane10.setName("PARCELAMENTO"); // NOI18N
        jTextPane10.setOpaque(false);
        jPanel1.add(jTextPane10);
        jTextPane10.setBounds(70, 140, 250, 40);

        // Opens the Parcelamento panel through cadastroParcelamento.
        labImportarDivida2.setText("Parcelamento");
        labImportarDivida2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labImportarDivida2.setName("PARCELAMENTO"); // NOI18N
        labImportarDivida2.setOpaque(false);
        labImportarDivida2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImportarDivida2MouseClicked(evt);
            }
        });
        jPanel1.add(labImportarDivida2);
        labImportarDivida2.setBounds(70, 130, 120, 14);

        jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/parcelar_48.png"))); // NOI18N
        jPanel1.add(jLabel4);
        jLabel4.setBounds(10, 130, 50, 50);

        // Opens the Consulta Dívidas panel through consultaDivida, which also calls the panel's
        // eventoF5 once it is displayed.
        labFornecedor3.setText("Consulta Dívidas");
        labFornecedor3.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labFornecedor3.setName("CONS_DIVIDAS"); // NOI18N
        labFornecedor3.setOpaque(false);
        labFornecedor3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor3MouseClicked(evt);
            }
        });
        jPanel1.add(labFornecedor3);
        labFornecedor3.setBounds(70, 350, 160, 14);

        jTextPane5.setEditable(false);
        jTextPane5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jTextPane5.setText("Informações das dívidas e seu parcelamentos");
        jTextPane5.setName("CONS_DIVIDA"); // NOI18N
        jTextPane5.setOpaque(false);
        jPanel1.add(jTextPane5);
        jTextPane5.setBounds(70, 360, 250, 20);

        jLabel15.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/licitacao.png"))); // NOI18N
        jPanel1.add(jLabel15);
        jLabel15.setBounds(10, 270, 48, 50);

        // Sub-links use a plain 11-point font and the topico.png bullet icon, while headings such
        // as Jurídico are bold. This one opens DlgCertidaoDividaAtiva.
        labFornecedor19.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor19.setText("Certidão Divida Ativa");
        labFornecedor19.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor19.setName("CERTIDAO DIVIDA ATIVA"); // NOI18N
        labFornecedor19.setOpaque(false);
        labFornecedor19.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor19MouseClicked(evt);
            }
        });
        jPanel1.add(labFornecedor19);
        labFornecedor19.setBounds(70, 305, 160, 14);

        // Opens the panel titled "Execução Fiscal - Pagamento", built by
        // cadastroBaixaManualOutros. It is the same screen as the Movimento menu's Baixa Manual -
        // Outros item.
        labFornecedor8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor8.setText("Execução Fiscal - Pagamento");
        labFornecedor8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor8.setName("EXECUCAO_FISCAL_PAGTO"); // NOI18N
        labFornecedor8.setOpaque(false);
        labFornecedor8.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor8MouseClicked(evt);
            }
        });
        jPanel1.add(labFornecedor8);
        labFornecedor8.setBounds(70, 290, 170, 14);

        // Opens the legal-boleto panel through pagamentoJuridico, the same screen as the Jurídico
        // menu's Boleto - Pagamento Jurídico item.
        labFornecedor10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor10.setText("Emissão Boleto Jurídico");
        labFornecedor10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor10.setName("BOLETO PAGAMENTO JURIDICO"); // NOI18N
        labFornecedor10.setOpaque(false);
        labFornecedor10.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor10MouseClicked(evt);
            }
        });
        jPanel1.add(labFornecedor10);
        labFornecedor10.setBounds(70, 320, 160, 14);

        // jPanel1, with its absolute positions, fills the centre of the green panel's content
        // container.
        jXTitledPanel1.getContentContainer().add(jPanel1, java.awt.BorderLayout.CENTER);

        // No title backgrounds are set for the Cadastro panel, unlike the green and red panels, so
        // it keeps the component's own title colours.
        jXTitledPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jXTitledPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jXTitledPanel2.setForeground(new java.awt.Color(255, 255, 255));
        jXTitledPanel2.setTitle("Cadastro");
        jXTitledPanel2.setTitleFont(new java.awt.Font("Tahoma", 1, 12));

        jXTitledPanel2.getContentContainer().setLayout(new java.awt.BorderLayout());

        jPanel3.setBackground(new java.awt.Color(254, 254, 254));
        // Another null layout. Pessoa at y 10 and Endereço at y 60 are bold headings with
        // descriptions. The four address sub-links sit at y 115, 130, 145 and 160 in the order
        // Abreviatura, Cidade, Bairro, Logradouro, which differs from their order in the code.
        jPanel3.setLayout(null);
        jPanel3.add(jLabel13);
        jLabel13.setBounds(10, 70, 0, 0);
        jPanel3.add(jLabel12);
        jLabel12.setBounds(10, 70, 0, 0);

        jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/proponente.png"))); // NOI18N
        jPanel3.add(jLabel5);
        jLabel5.setBounds(10, 10, 48, 48);

        labFornecedor2.setText("Pessoa");
        labFornecedor2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labFornecedor2.setName("PESSOA"); // NOI18N
        labFornecedor2.setOpaque(false);
        labFornecedor2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor2MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor2);
        labFornecedor2.setBounds(70, 10, 90, 14);

        jTextPane3.setEditable(false);
        jTextPane3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jTextPane3.setText("Informações detalhadas do contribuinte");
        jTextPane3.setOpaque(false);
        jPanel3.add(jTextPane3);
        jTextPane3.setBounds(70, 20, 250, 20);
        jPanel3.add(jLabel6);
        jLabel6.setBounds(30, 70, 0, 0);

        // The Endereço heading opens the Imovel panel, whose component name is "IMOVEL".
        labFornecedor4.setText("Endereço");
        labFornecedor4.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labFornecedor4.setName("IMOVEL"); // NOI18N
        labFornecedor4.setOpaque(false);
        labFornecedor4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor4MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor4);
        labFornecedor4.setBounds(70, 60, 90, 14);

        jTextPane4.setEditable(false);
        jTextPane4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jTextPane4.setText("Manutenção do cadastro dos endereços dos imóveis");
        jTextPane4.setOpaque(false);
        jPanel3.add(jTextPane4);
        jTextPane4.setBounds(70, 70, 250, 30);
        jPanel3.add(jLabel8);
        jLabel8.setBounds(30, 130, 0, 0);

        labFornecedor5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor5.setText("Abreviatura");
        labFornecedor5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor5.setName("ABREVIATURA"); // NOI18N
        labFornecedor5.setOpaque(false);
        labFornecedor5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor5MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor5);
        labFornecedor5.setBounds(70, 115, 80, 10);

        labFornecedor7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor7.setText("Bairro");
        labFornecedor7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor7.setName("BAIRRO"); // NOI18N
        labFornecedor7.setOpaque(false);
        labFornecedor7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor7MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor7);
        labFornecedor7.setBounds(70, 145, 90, 14);

        labFornecedor6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor6.setText("Logradouro");
        labFornecedor6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor6.setName("LOGRADOURO"); // NOI18N
        labFornecedor6.setOpaque(false);
        labFornecedor6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor6MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor6);
        labFornecedor6.setBounds(70, 160, 100, 14);

        labFornecedor12.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor12.setText("Cidade");
        labFornecedor12.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor12.setName("CIDADE"); // NOI18N
        labFornecedor12.setOpaque(false);
        labFornecedor12.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor12MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor12);
        labFornecedor12.setBounds(70, 130, 80, 10);

        jLabel9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/city_48.png"))); // NOI18N
        jPanel3.add(jLabel9);
        jLabel9.setBounds(10, 90, 48, 48);

        // Opens the Divida panel through cadastroDivida, the same screen as the Cadastro menu's
        // Dívida item.
        labFornecedor9.setText("Inscrição Dívida");
        labFornecedor9.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labFornecedor9.setName("DIVIDA"); // NOI18N
        labFornecedor9.setOpaque(false);
        labFornecedor9.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor9MouseClicked(evt);
            }
        });
        jPanel3.add(labFornecedor9);
        labFornecedor9.setBounds(70, 190, 170, 14);

        jTextPane6.setEditable(false);
        jTextPane6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jTextPane6.setText("Cadastrar ou Alterar  dívidas");
        jTextPane6.setOpaque(false);
        jPanel3.add(jTextPane6);
        jTextPane6.setBounds(70, 200, 250, 20);

        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/julgamento.png"))); // NOI18N
        jPanel3.add(jLabel7);
        jLabel7.setBounds(10, 180, 48, 50);

        jXTitledPanel2.getContentContainer().add(jPanel3, java.awt.BorderLayout.CENTER);

        // Red-titled reports panel. It is filled by jPanel4, which also uses a null layout.
        jXTitledPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jXTitledPanel3.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jXTitledPanel3.setForeground(new java.awt.Color(255, 255, 255));
        jXTitledPanel3.setTitle("Relatórios ");
        jXTitledPanel3.setTitleDarkBackground(new java.awt.Color(204, 0, 0));
        jXTitledPanel3.setTitleFont(new java.awt.Font("Tahoma", 1, 12));
        jXTitledPanel3.setTitleLightBackground(new java.awt.Color(255, 204, 204));

        jXTitledPanel3.getContentContainer().setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(254, 254, 254));
        jPanel4.setLayout(null);

        jLabel10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/extrato.png"))); // NOI18N
        jPanel4.add(jLabel10);
        jLabel10.setBounds(10, 40, 48, 48);

        jTextPane11.setEditable(false);
        jTextPane11.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jTextPane11.setText("Relatórios");
        jTextPane11.setOpaque(false);
        jPanel4.add(jTextPane11);
        jTextPane11.setBounds(70, 10, 80, 20);

        // The report sub-links at x 70 step down in 20-pixel rows from y 30: debt statement at 30,
        // instalment statement at 50, boleto or carnê at 70, general payments at 90 and payments
        // by debt type at 110.
        labFornecedor13.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor13.setText("Pagamentos - Por Tipo de Dívidas");
        labFornecedor13.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor13.setName("PAGAMENTO_TIPO_DIVIDA"); // NOI18N
        labFornecedor13.setOpaque(false);
        labFornecedor13.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor13MouseClicked(evt);
            }
        });
        jPanel4.add(labFornecedor13);
        labFornecedor13.setBounds(70, 110, 210, 14);

        labFornecedor14.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor14.setText("Extrato de Dívidas");
        labFornecedor14.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor14.setName("EXTRATO DE DIVIDAS"); // NOI18N
        labFornecedor14.setOpaque(false);
        labFornecedor14.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor14MouseClicked(evt);
            }
        });
        jPanel4.add(labFornecedor14);
        labFornecedor14.setBounds(70, 30, 130, 14);

        labFornecedor15.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor15.setText("Extrato de Parcelamentos");
        labFornecedor15.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor15.setName("EXTRATO DE PARCELAMENTO"); // NOI18N
        labFornecedor15.setOpaque(false);
        labFornecedor15.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor15MouseClicked(evt);
            }
        });
        jPanel4.add(labFornecedor15);
        labFornecedor15.setBounds(70, 50, 200, 14);

        // Initial text only. The constructor replaces it according to Global.utilizarBoleto, and
        // the click handler tests the flag again before it chooses DlgBoleto or DlgCarne.
        lblBoletoCarne.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        lblBoletoCarne.setText("Emissão de Boleto");
        lblBoletoCarne.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblBoletoCarne.setName("EMISSAO BOLETO"); // NOI18N
        lblBoletoCarne.setOpaque(false);
        lblBoletoCarne.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBoletoCarneMouseClicked(evt);
            }
        });
        jPanel4.add(lblBoletoCarne);
        lblBoletoCarne.setBounds(70, 70, 160, 14);

        labFornecedor17.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor17.setText("Pagamentos - Geral");
        labFornecedor17.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor17.setName("PAGAMENTO_GERAL"); // NOI18N
        labFornecedor17.setOpaque(false);
        labFornecedor17.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor17MouseClicked(evt);
            }
        });
        jPanel4.add(labFornecedor17);
        labFornecedor17.setBounds(70, 90, 160, 14);

        labFornecedor18.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/topico.png"))); // NOI18N
        labFornecedor18.setText("Pagamentos - Geral");
        labFornecedor18.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labFornecedor18.setName("ABREVIATURA"); // NOI18N
        labFornecedor18.setOpaque(false);
        labFornecedor18.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labFornecedor18MouseClicked(evt);
            }
        });
        jPanel4.add(labFornecedor18);
        labFornecedor18.setBounds(70, 90, 160, 14);

        jXTitledPanel3.getContentContainer().add(jPanel4, java.awt.BorderLayout.CENTER);

        // The left Movimento / Consultas panel is fixed at 373 pixels wide, because its preferred
        // size is also its minimum and maximum. The right column with Cadastro and Relatórios
        // starts at 397 and 401 pixels and can grow to Short.MAX_VALUE, so any extra window width
        // goes to the right column.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jXTitledPanel1, GroupLayout.PREFERRED_SIZE, 373, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jXTitledPanel2, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
                        .add(jXTitledPanel3, GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE))
                    .addContainerGap())
        );
        // Vertically, the left panel spans the full height, from 419 upward. The right column
        // stacks Cadastro (261) over Relatórios (154) with a related gap between them. Both can
        // grow, and the right group is trailing-aligned against the left panel.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jXTitledPanel1, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                            .add(jXTitledPanel2, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jXTitledPanel3, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)))
                    .addContainerGap())
        );

        // Nesting: jPanel2 sits inside pnlCorpoPadrao, which sits inside pnlCorpo, and pnlCorpo
        // fills the centre of the frame's content pane.
        pnlCorpoPadrao.add(jPanel2, java.awt.BorderLayout.CENTER);

        pnlCorpo.add(pnlCorpoPadrao, java.awt.BorderLayout.CENTER);

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Status bar along the bottom. BorderLayout.SOUTH takes only the preferred height, so the
        // 20 in Dimension(100, 20) sets its height while the width follows the frame.
        pnlStatusBar.setBorder(BorderFactory.createEtchedBorder(0, new Color(99, 130, 191), new Color(255, 255, 255)));
        pnlStatusBar.setPreferredSize(new Dimension(100, 20));

        jPanel9.setOpaque(false);

        // Status-bar labels use 11-point Arial. Their placeholder texts are replaced in the
        // constructor.
        lblData.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        lblData.setHorizontalAlignment(SwingConstants.CENTER);
        lblData.setText("00/00/0000");

        lblExercicio.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        lblExercicio.setHorizontalAlignment(SwingConstants.CENTER);
        lblExercicio.setText("xxxxxx");
        lblExercicio.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblExercicioMouseClicked(evt);
            }
        });

        jSeparator5.setOrientation(SwingConstants.VERTICAL);

        jSeparator9.setOrientation(SwingConstants.VERTICAL);

        lblUsuario.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        lblUsuario.setHorizontalAlignment(SwingConstants.LEFT);
        lblUsuario.setText("USUARIO");

        // lblUsuario is the only element that can grow, from 244 up to Short.MAX_VALUE.
        // lblExercicio is fixed at 444 and lblData at 68, with two thin vertical separators
        // between them, so widening the window widens only the user-name area.
        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel9Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(lblUsuario, GroupLayout.DEFAULT_SIZE, 244, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblExercicio, GroupLayout.PREFERRED_SIZE, 444, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jSeparator9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblData, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );
        // Vertically, all five elements share one parallel group and the labels can stretch, so
        // they follow the status bar's height.
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel9Layout.createSequentialGroup()
                    .add(jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(lblUsuario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, jSeparator9)
                        .add(jSeparator5)
                        .add(lblExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        // jPanel9 fills the status bar horizontally. Vertically, a container gap follows it inside
        // the fixed 20-pixel height.
        GroupLayout pnlStatusBarLayout = new GroupLayout(pnlStatusBar);
        pnlStatusBar.setLayout(pnlStatusBarLayout);
        pnlStatusBarLayout.setHorizontalGroup(
            pnlStatusBarLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlStatusBarLayout.setVerticalGroup(
            pnlStatusBarLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlStatusBarLayout.createSequentialGroup()
                    .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );

        getContentPane().add(pnlStatusBar, java.awt.BorderLayout.SOUTH);

        // Many menus and items get a setName string, and these strings are not unique.
        // BAIXA_MANUAL is set on five Movimento items and EMISSAO BOLETO on both print items, so a
        // lookup by name cannot tell those components apart.
        mnuCadastro.setMnemonic('C');
        mnuCadastro.setText("Cadastro");
        mnuCadastro.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        mnuCadastro.setName("CADASTRO"); // NOI18N

        // The Global submenu groups the shared address and person registers. Each item calls a
        // cadastro method that builds a fresh panel.
        jMenu1.setText("Global");
        jMenu1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenu1.setName("GLOBAL"); // NOI18N

        itmAbreviatura.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmAbreviatura.setText("Abreviatura");
        itmAbreviatura.setName("ABREVIATURA"); // NOI18N
        itmAbreviatura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAbreviaturaActionPerformed(evt);
            }
        });
        jMenu1.add(itmAbreviatura);

        itmCidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmCidade.setText("Cidade");
        itmCidade.setName("CIDADE"); // NOI18N
        itmCidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmCidadeActionPerformed(evt);
            }
        });
        jMenu1.add(itmCidade);

        itmBairro.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmBairro.setText("Bairro");
        itmBairro.setName("BAIRRO"); // NOI18N
        itmBairro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmBairroActionPerformed(evt);
            }
        });
        jMenu1.add(itmBairro);

        itmLogradouro.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmLogradouro.setText("Logradouro");
        itmLogradouro.setName("LOGRADOURO"); // NOI18N
        itmLogradouro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmLogradouroActionPerformed(evt);
            }
        });
        jMenu1.add(itmLogradouro);

        itmImovel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmImovel.setText("Imóvel");
        itmImovel.setName("IMOVEL"); // NOI18N
        itmImovel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmImovelActionPerformed(evt);
            }
        });
        jMenu1.add(itmImovel);

        jMenu1.add(jSeparator6);

        itmPessoa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmPessoa.setText("Pessoa");
        itmPessoa.setName("PESSOA"); // NOI18N
        itmPessoa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmPessoaActionPerformed(evt);
            }
        });
        jMenu1.add(itmPessoa);

        itmProfissao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmProfissao.setText("Profissão");
        itmProfissao.setName("PROFISSAO"); // NOI18N
        itmProfissao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmProfissaoActionPerformed(evt);
            }
        });
        jMenu1.add(itmProfissao);

        itmReligiao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmReligiao.setText("Religião");
        itmReligiao.setName("RELIGIAO"); // NOI18N
        itmReligiao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmReligiaoActionPerformed(evt);
            }
        });
        jMenu1.add(itmReligiao);

        // The Global submenu is the first entry of Cadastro, followed by a separator and then the
        // debt-specific registers.
        mnuCadastro.add(jMenu1);
        mnuCadastro.add(jSeparator1);

        // Opens the Parametros panel, built with the common five-argument pattern.
        itmParametros.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmParametros.setText("Parâmetros");
        itmParametros.setName("PARAMETROS"); // NOI18N
        itmParametros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmParametrosActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmParametros);

        // Both motive items carry the name MOTIVO_CANCELAMENTO, but this one opens
        // MotivoCancelamento and the next one opens MotivoCredito.
        jMenuItem13.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem13.setText("Motivo de cancelamento");
        jMenuItem13.setName("MOTIVO_CANCELAMENTO"); // NOI18N
        jMenuItem13.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem13ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem13);

        jMenuItem16.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem16.setText("Motivo de creditos");
        jMenuItem16.setName("MOTIVO_CANCELAMENTO"); // NOI18N
        jMenuItem16.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem16ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem16);

        // Opens DividaOcorrencia through cadastroDividaOcorrencia, built from acesso and callback
        // only.
        jMenuItem27.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem27.setText("Divida Ocorrencia");
        jMenuItem27.setName("DIVIDA OCORRENCIA"); // NOI18N
        jMenuItem27.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem27ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem27);

        itmDividaTipo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmDividaTipo.setText("Tipo de Dívida");
        itmDividaTipo.setName("TIPO_DIVIDA"); // NOI18N
        itmDividaTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmDividaTipoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmDividaTipo);

        jMenuItem5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem5.setText("Tipo Indice");
        jMenuItem5.setName("TIPO_INDICE"); // NOI18N
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem5);

        jMenuItem6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem6.setText("Indice");
        jMenuItem6.setName("INDICE"); // NOI18N
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem6);

        // Opens the same Divida panel as the home page's Inscrição Dívida label.
        jMenuItem3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem3.setText("Dívida");
        jMenuItem3.setName("DIVIDA"); // NOI18N
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem3);

        // Opens the Banco panel with the system string "IPTU" rather than "PELVIMEX"; see
        // cadastroBanco.
        itmBanco.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmBanco.setText("Banco");
        itmBanco.setName("BANCO"); // NOI18N
        itmBanco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmBancoActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmBanco);

        // Forum and Vara have no setName call, and each opens a panel built from acesso and
        // callback only.
        jMenuItem52.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        jMenuItem52.setText("Forum");
        jMenuItem52.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem52ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem52);

        jMenuItem68.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem68.setText("Vara");
        jMenuItem68.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem68ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem68);

        itmAnistia.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmAnistia.setText("Anistia");
        itmAnistia.setName("ANISTIA"); // NOI18N
        itmAnistia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAnistiaActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmAnistia);

        // Custas Processuais shares the name BANCO with the Banco item and opens CustasProc with
        // the system string "DIVIDA".
        itmBanco1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmBanco1.setText("Custas Processuais");
        itmBanco1.setName("BANCO"); // NOI18N
        itmBanco1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmBanco1ActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmBanco1);

        // Opens FormaBaixa through exibirFormaBaixa.
        itmAnistia1.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
        itmAnistia1.setText("Forma de Baixas");
        itmAnistia1.setName("FORMA BAIXAS"); // NOI18N
        itmAnistia1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAnistia1ActionPerformed(evt);
            }
        });
        mnuCadastro.add(itmAnistia1);

        // Opens TipoBoleto through exibirTipoBoleto. The next two items reuse its name, TIPO
        // BOLETOS.
        jMenuItem35.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem35.setText("Tipo de Boletos");
        jMenuItem35.setName("TIPO BOLETOS"); // NOI18N
        jMenuItem35.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem35ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem35);

        // Receitas Diversas opens no panel in this class; its handler calls
        // Global.cadastrarReceita.
        jMenuItem72.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem72.setText("Receitas Diversas");
        jMenuItem72.setName("TIPO BOLETOS"); // NOI18N
        jMenuItem72.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem72ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem72);

        // Opens the JurosMulta panel, which receives both "IPTU" and "PELVIMEX" as arguments.
        jMenuItem86.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem86.setText("Juros e Multa");
        jMenuItem86.setName("TIPO BOLETOS"); // NOI18N
        jMenuItem86.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem86ActionPerformed(evt);
            }
        });
        mnuCadastro.add(jMenuItem86);

        // The order of these add calls fixes the order on the bar: Cadastro, Movimento, Consultas,
        // Jurídico, Relatórios, Manutenção.
        mnuPrincipal.add(mnuCadastro);

        // Movimento and Cadastro are the two menus that exibirCorpoPadrao re-enables each time it
        // runs.
        mnuMovimento.setText("Movimento");
        mnuMovimento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        mnuMovimento.setName("MOVIMENTO"); // NOI18N
        mnuMovimento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuMovimentoActionPerformed(evt);
            }
        });

        // Opens DlgImportarDivida, the same dialog as the home-page Importar Dívida link.
        jMenuItem8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem8.setText("Importar Dívida");
        jMenuItem8.setName("IMPORTAR DIVIDA"); // NOI18N
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem8);

        jMenuItem2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem2.setText("Cálculo da Dívida");
        jMenuItem2.setName("CALCULO DIVIDA"); // NOI18N
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem2);
        mnuMovimento.add(jSeparator2);

        // Opens the Transferencia panel, built from acesso and callback.
        jMenuItem15.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem15.setText("Transferência de Dívidas");
        jMenuItem15.setName("TRANSFERENCIA DIVIDA"); // NOI18N
        jMenuItem15.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem15ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem15);

        // Both cancellation items carry the name CANCELAMENTO DIVIDA. This one opens the
        // CancelamentoDivida panel, and the next opens the DlgCancelarParcelamentos dialog.
        jMenuItem14.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem14.setText("Cancelamento da Dívida");
        jMenuItem14.setName("CANCELAMENTO DIVIDA"); // NOI18N
        jMenuItem14.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem14);

        jMenuItem46.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem46.setText("Cancelamento de Parcelamentos");
        jMenuItem46.setName("CANCELAMENTO DIVIDA"); // NOI18N
        jMenuItem46.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem46ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem46);

        // Opens the DividaHistorico panel through cadastroDividaHistorico.
        jMenuItem28.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem28.setText("Histórico da Dívida (desmarcar protocolo)");
        jMenuItem28.setName("HISTORICO DIVIDA"); // NOI18N
        jMenuItem28.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem28ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem28);

        jMenuItem1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem1.setText("Parcelamento");
        jMenuItem1.setName("PARCELAMENTO"); // NOI18N
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem1);

        jMenuItem4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem4.setText("Baixa Manual");
        jMenuItem4.setName("BAIXA_MANUAL"); // NOI18N
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem4);

        // Opens the same panel as the home page's Execução Fiscal - Pagamento link, and that panel
        // is titled "Execução Fiscal - Pagamento".
        jMenuItem64.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem64.setText("Baixa Manual - Outros");
        jMenuItem64.setName("BAIXA_MANUAL"); // NOI18N
        jMenuItem64.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem64ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem64);

        // Opens the Creditos panel through cadastroCreditos.
        jMenuItem65.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem65.setText("Controle de Créditos");
        jMenuItem65.setName("BAIXA_MANUAL"); // NOI18N
        jMenuItem65.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem65ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem65);

        // Lançamento Receitas Diversas builds nothing in this class; its handler hands the work to
        // Global.cadastrarLancamentoReceita.
        jMenuItem69.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem69.setText("Lançamento Receitas Diversas");
        jMenuItem69.setName("BAIXA_MANUAL"); // NOI18N
        jMenuItem69.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem69ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem69);

        // Opens DlgSimulacaoCalculoDivida, a separate dialog from the one opened by Cálculo da
        // Dívida.
        jMenuItem85.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem85.setText("Simulação de cálculo de dívida");
        jMenuItem85.setName("BAIXA_MANUAL"); // NOI18N
        jMenuItem85.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem85ActionPerformed(evt);
            }
        });
        mnuMovimento.add(jMenuItem85);

        mnuPrincipal.add(mnuMovimento);

        // Consultas has a single item, which opens the same Consulta Dívidas panel as the home
        // page link.
        mnuConsultas.setText("Consultas");
        mnuConsultas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        mnuConsultas.setName("CONSULTAS"); // NOI18N

        jMenuItem7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem7.setText("Dívidas");
        jMenuItem7.setName("CONS_DIVIDAS"); // NOI18N
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        mnuConsultas.add(jMenuItem7);

        mnuPrincipal.add(mnuConsultas);

        // The Jurídico menu mixes dialogs and panels. Blocking debts and CDA numbering open
        // dialogs, while the blocked-debt query, execution query, file import, protocol marking
        // and petition query open panels.
        mnuJuridico.setText("Jurídico");
        mnuJuridico.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        mnuJuridico.setName("JURIDICO"); // NOI18N

        jMenuItem56.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem56.setText("Bloquear Dividas p/ Execução");
        jMenuItem56.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem56ActionPerformed(evt);
            }
        });
        mnuJuridico.add(jMenuItem56);

        jMenuItem70.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem70.setText("Dívidas Bloqueadas");
        jMenuItem70.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem70ActionPerformed(evt);
            }
        });
        mnuJuridico.add(jMenuItem70);
        mnuJuridico.add(jSeparator11);

        jMenuItem30.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem30.setText("Consulta Execuções Efetuadas");
        jMenuItem30.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem30ActionPerformed(evt);
            }
        });
        mnuJuridico.add(jMenuItem30);

        // Handler names do not follow item names here. This Gerar Número de Protocolo item calls
        // jMenuItem33ActionPerformed1, which opens DlgGerarNumeroProtocolo1. The next item calls
        // jMenuItem33ActionPerformed, which opens the court-file export window.
        jMenuItem33.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem33.setText("Gerar Número de Protocolo");
        jMenuItem33.setName("GERAR PETICAO CERTIDAO"); // NOI18N
        jMenuItem33.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem33ActionPerformed1(evt);
            }
        });
        mnuJuridico.add(jMenuItem33);

        jMenuItem34.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem34.setText("Exportar Arquivo Judiciario");
        jMenuItem34.setToolTipText("Arquivo para ser enviado ao forum.");
        jMenuItem34.setName("GERACAO ARQUIVO JUDICIARIO"); // NOI18N
        jMenuItem34.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem33ActionPerformed(evt);
            }
        });
        mnuJuridico.add(jMenuItem34);

        // Calls jMenuItem38ActionPerformed1, which shows an ImportarArqForum panel.
        // jMenuItem38ActionPerformed, without the suffix, serves the Saldo Dívida item under
        // Fechamento Contábil.
        jMenuItem38.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem38.setText("Importar Arquivo Judiciario");
        jMenuItem38.setToolTipText("Importar arquivo de retorno do forum.");
        jMenuItem38.setName("IMPORTAR_ARQUIVO"); // NOI18N
        jMenuItem38.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem38ActionPerformed1(evt);
            }
        });
        mnuJuridico.add(jMenuItem38);
        mnuJuridico.add(jSeparator19);

        // CDA submenu: generate a number with DlgGerarNumeroCertidao, print through
        // DlgRelacaoCertidao and delete through DlgExcluirCertidao.
        jMenu9.setText("Cerdidão de Dívida Ativa (CDA)");
        jMenu9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jMenuItem77.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem77.setText("Gerar Número de CDA");
        jMenuItem77.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem77ActionPerformed(evt);
            }
        });
        jMenu9.add(jMenuItem77);

        jMenuItem44.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem44.setText("Imprimir CDA");
        jMenuItem44.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem44ActionPerformed(evt);
            }
        });
        jMenu9.add(jMenuItem44);

        jMenuItem80.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem80.setText("Excluir CDA");
        jMenuItem80.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem80ActionPerformed(evt);
            }
        });
        jMenu9.add(jMenuItem80);

        mnuJuridico.add(jMenu9);
        mnuJuridico.add(jSeparator18);

        // Opens the BoletosJuridico panel, the same screen as the home page's Emissão Boleto
        // Jurídico link.
        jMenuItem29.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem29.setText("Boleto - Pagamento Jurídico");
        jMenuItem29.setName("BOLETO PAGAMENTO JURIDICO"); // NOI18N
        jMenuItem29.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem29ActionPerformed(evt);
            }
        });
        mnuJuridico.add(jMenuItem29);

        // Shows a MarcarAlterarNProtocolo panel built from acesso and callback.
        jMenuItem59.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem59.setText("Marcar Nº Protocolo");
        jMenuItem59.setName("NUMERO PROTOCOLO"); // NOI18N
        jMenuItem59.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem59ActionPerformed(evt);
            }
        });
        mnuJuridico.add(jMenuItem59);

        // Opens the ConsultaPeticao panel through consultaPeticoes2. The Consulta Execuções
        // Efetuadas item above uses a different class, ConsultaPeticoes.
        jMenuItem87.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem87.setText("Consulta Petições / Certidões");
        jMenuItem87.setName("CONSULTA_PETICAO_CERTIDAO"); // NOI18N
        jMenuItem87.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem87ActionPerformed(evt);
            }
        });
        mnuJuridico.add(jMenuItem87);

        mnuPrincipal.add(mnuJuridico);

        // Each report item builds a new dialog from this frame and acesso, with two exceptions.
        // Relação de Contribuintes is built from acesso alone, and Totalização das Taxas also
        // receives cx.
        mnuRelatorio.setText("Relatórios");
        mnuRelatorio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        mnuRelatorio.setName("RELATORIO"); // NOI18N
        mnuRelatorio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuRelatorioActionPerformed(evt);
            }
        });

        // Opens DlgImprimirContribuintes, the only report dialog here built without an owner
        // frame.
        jMenuItem73.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem73.setText("Relação de Contribuintes");
        jMenuItem73.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem73ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem73);

        jMenuItem9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem9.setText("Extrato de Dívidas");
        jMenuItem9.setName("EXTRATO DE DIVIDAS"); // NOI18N
        jMenuItem9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem9);

        jMenuItem74.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem74.setText("Consolidado de Dívidas");
        jMenuItem74.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem74ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem74);

        jMenuItem26.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem26.setText("Relação Geral de Dívidas");
        jMenuItem26.setName("RELACAO_GERAL_DIVIDA"); // NOI18N
        jMenuItem26.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem26ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem26);

        jMenuItem41.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem41.setText("Dívidas Abertas");
        jMenuItem41.setName("DIVIDAS ABERTAS"); // NOI18N
        jMenuItem41.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem41ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem41);

        // This submenu and its Analítico and Sintético items are created here but hidden at the
        // end of the constructor.
        jMenu4.setText("Relação Dívidas Abertas");
        jMenu4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenu4.setName("RELACAO DIVIDA ABERTA"); // NOI18N

        jMenuItem24.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem24.setText("Analítico");
        jMenuItem24.setName("RELACAO ANALITICA"); // NOI18N
        jMenuItem24.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem24ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem24);

        jMenuItem25.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem25.setText("Sintético");
        jMenuItem25.setName("RELACAO SINTETICA"); // NOI18N
        jMenuItem25.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem25ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem25);

        mnuRelatorio.add(jMenu4);

        jMenuItem76.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem76.setText("Relação de Dívidas / Contribuintes");
        jMenuItem76.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem76ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem76);

        // Hidden at the end of the constructor, together with jMenuItem61 below.
        jMenuItem60.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem60.setText("Relação de Valores Inscritos **");
        jMenuItem60.setName("VALORES INSCRITOS"); // NOI18N
        jMenuItem60.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem60ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem60);

        jMenuItem61.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem61.setText("Lançamentos por Exercicio **");
        jMenuItem61.setName("LANCAMENTOS"); // NOI18N
        jMenuItem61.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem61ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem61);

        jMenuItem45.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem45.setText("Relação dos Maiores Devedores");
        jMenuItem45.setName("MAIORES DEVEDORES"); // NOI18N
        jMenuItem45.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem45ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem45);

        // Shares the name EXTRATO DE DIVIDAS with the Extrato de Dívidas item but opens
        // DlgExtratoCredito.
        jMenuItem62.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem62.setText("Extrato de Creditos / Débitos");
        jMenuItem62.setName("EXTRATO DE DIVIDAS"); // NOI18N
        jMenuItem62.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem62ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem62);

        jMenuItem66.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem66.setText("Relação Geral Dívidas Protestadas");
        jMenuItem66.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem66ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem66);

        jMenuItem57.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem57.setText("Relação Histórico da Dívida");
        jMenuItem57.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem57ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem57);

        // The constructor shows this submenu only for the two listed logins and only when
        // Global.febraban is 4153. Its one item opens DlgRelacaoCancelamentosITBI, which is built
        // from acesso, not from cx.
        jMenu10.setText("ITBI");
        jMenu10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jMenuItem79.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem79.setText("Relação ITBI Cancelados");
        jMenuItem79.setName("ITBI CANCELADOS"); // NOI18N
        jMenuItem79.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem79ActionPerformed(evt);
            }
        });
        jMenu10.add(jMenuItem79);

        mnuRelatorio.add(jMenu10);
        mnuRelatorio.add(jSeparator13);

        jMenuItem11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem11.setText("Extrato de Parcelamento");
        jMenuItem11.setName("EXTRATO DE PARCELAMENTO"); // NOI18N
        jMenuItem11.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem11);

        jMenuItem42.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem42.setText("Relação Dívidas Parceladas");
        jMenuItem42.setName("RELACAO PARCELAMENTOS"); // NOI18N
        jMenuItem42.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem42ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem42);

        jMenuItem75.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem75.setText("Relação Geral Parcelamentos Vencidos");
        jMenuItem75.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem75ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem75);

        // Resumo Parcelamento groups DlgResumoParcelamento and DlgResumoParcelamentoPagamento.
        jMenu12.setText("Resumo Parcelamento");
        jMenu12.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jMenuItem83.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem83.setText("Resumo Diário / Mensal");
        jMenuItem83.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem83ActionPerformed(evt);
            }
        });
        jMenu12.add(jMenuItem83);

        jMenuItem84.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem84.setText("Resumo Pagamentos Anistia");
        jMenuItem84.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem84ActionPerformed(evt);
            }
        });
        jMenu12.add(jMenuItem84);

        mnuRelatorio.add(jMenu12);
        mnuRelatorio.add(jSeparator8);

        // Carta Cobrança groups the letter dialogs for inscribed debts and for instalment
        // agreements.
        jMenu2.setText("Carta Cobrança");
        jMenu2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenu2.setName("CARTA_COBRANCA"); // NOI18N

        jMenuItem10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem10.setText("Dívidas Inscritas");
        jMenuItem10.setName("CARTA_DIVIDA_INSCRITA"); // NOI18N
        jMenuItem10.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem10);

        jMenuItem12.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem12.setText("Parcelamentos");
        jMenuItem12.setName("CARTA_COBRANCA_PARCELAMENTO"); // NOI18N
        jMenuItem12.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem12);

        mnuRelatorio.add(jMenu2);

        // Notificações groups DlgNotificacoes and DlgCartaAnuencia.
        jMenu11.setText("Notificações");
        jMenu11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jMenuItem81.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem81.setText("Diversas");
        jMenuItem81.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem81ActionPerformed(evt);
            }
        });
        jMenu11.add(jMenuItem81);

        jMenuItem82.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem82.setText("Carta de Anuência");
        jMenuItem82.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem82ActionPerformed(evt);
            }
        });
        jMenu11.add(jMenuItem82);

        mnuRelatorio.add(jMenu11);
        mnuRelatorio.add(jSeparator7);

        jMenuItem63.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem63.setText("Certidão Negativa / Positiva");
        jMenuItem63.setName("CERTIDAO_NEGATIVA"); // NOI18N
        jMenuItem63.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem63ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem63);
        mnuRelatorio.add(jSeparator14);

        // Both print items are added to the menu and both carry the name EMISSAO BOLETO. The
        // constructor hides one of them according to Global.utilizarBoleto.
        jMenuItem21.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem21.setText("Emissão de Boleto");
        jMenuItem21.setName("EMISSAO BOLETO"); // NOI18N
        jMenuItem21.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem21ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem21);

        jMenuItem71.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem71.setText("Emissão de Carnê - Febraban");
        jMenuItem71.setName("EMISSAO BOLETO"); // NOI18N
        jMenuItem71.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem71ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem71);

        // Pagamentos holds Totalização das Taxas, the only report in this class that receives the
        // ITBI connection cx.
        jMenu3.setText("Pagamentos");
        jMenu3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenu3.setName("PAGAMENTO"); // NOI18N

        jMenuItem22.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem22.setText("Tipo de Dívida");
        jMenuItem22.setName("PAGAMENTO_TIPO_DIVIDA"); // NOI18N
        jMenuItem22.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem22ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem22);

        jMenuItem23.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem23.setText("Geral");
        jMenuItem23.setName("PAGAMENTO_GERAL"); // NOI18N
        jMenuItem23.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem23ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem23);

        jMenuItem47.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem47.setText("Totalização das Taxas");
        jMenuItem47.setName("PAGAMENTO_TOTALIZACAO"); // NOI18N
        jMenuItem47.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem47ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem47);

        jMenuItem49.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem49.setText("Resumo Mensal de Execução e Administrativo");
        jMenuItem49.setName("PAGAMENTO_ADMIN_EXECUCAO"); // NOI18N
        jMenuItem49.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem49ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem49);

        mnuRelatorio.add(jMenu3);
        mnuRelatorio.add(jSeparator10);

        // Execução Fiscal groups the execution reports and printouts: cover, full set,
        // certificate, dispatch protocol, AR and citation letter. Payment and extinct-process
        // reports follow after a separator.
        jMenu5.setText("Execução Fiscal");
        jMenu5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jMenuItem48.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem48.setText("Relação de Dívidas a serem Executadas");
        jMenuItem48.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem48ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem48);

        jMenuItem53.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem53.setText("Relação de Dívidas Bloqueadas");
        jMenuItem53.setName("RELACAO DIVIDAS BLOQUEADAS"); // NOI18N
        jMenuItem53.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem53ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem53);

        jMenuItem36.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem36.setText("Relação de Dívidas Executadas");
        jMenuItem36.setToolTipText("Visualize aquelas dívidas que foram executadas conforme a data de petição.");
        jMenuItem36.setName("RELACAO DE DIVIDAS EXECUTADAS"); // NOI18N
        jMenuItem36.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem36ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem36);
        jMenu5.add(jSeparator16);

        jMenuItem51.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem51.setText("Imprimir Capa do Processo");
        jMenuItem51.setName("CAPA PROCESSO"); // NOI18N
        jMenuItem51.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem51ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem51);

        jMenuItem50.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem50.setText("Imprimir os Processos");
        jMenuItem50.setName("IMPRIMIR PROCESSOS"); // NOI18N
        jMenuItem50.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem50ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem50);

        jMenuItem17.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem17.setText("Imprimir Certidão da Dívida Ativa");
        jMenuItem17.setName("CERTIDAO DIVIDA ATIVA"); // NOI18N
        jMenuItem17.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem17ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem17);

        jMenuItem54.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem54.setText("Imprimir Protocolo Expedição Recebimento");
        jMenuItem54.setName("EXPEDICAO E RECEBIMENTO"); // NOI18N
        jMenuItem54.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem54ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem54);

        jMenuItem67.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem67.setText("Imprimir AR - Aviso Recebimento");
        jMenuItem67.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem67ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem67);

        jMenuItem55.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem55.setText("Carta de Citação");
        jMenuItem55.setName("CARTA DE CITACAO"); // NOI18N
        jMenuItem55.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem55ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem55);
        jMenu5.add(jSeparator17);

        jMenuItem31.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem31.setText("Extrato de Pagamento Fiscal");
        jMenuItem31.setToolTipText("");
        jMenuItem31.setName("EXTRATO EXECUCAO"); // NOI18N
        jMenuItem31.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem31ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem31);

        jMenuItem32.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem32.setText("Relação Processos Extintos");
        jMenuItem32.setName("RELACAO PROCESSOS EXTINTOS"); // NOI18N
        jMenuItem32.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem32ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem32);

        mnuRelatorio.add(jMenu5);

        // Cancelamentos and its nested Tipo Divida submenu both carry the name CARTA_COBRANCA, the
        // same as the Carta Cobrança menu.
        jMenu6.setText("Cancelamentos");
        jMenu6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenu6.setName("CARTA_COBRANCA"); // NOI18N

        jMenuItem19.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem19.setText("Relação Cancelamentos");
        jMenuItem19.setName("RELACAO CANCELAMENTO"); // NOI18N
        jMenuItem19.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem19ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem19);

        jMenuItem20.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem20.setText("Extrato de Cancelamentos");
        jMenuItem20.setName("EXTRATO CANCELAMENTO"); // NOI18N
        jMenuItem20.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem20ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem20);

        jMenu7.setText("Tipo Divida");
        jMenu7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenu7.setName("CARTA_COBRANCA"); // NOI18N

        jMenuItem40.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem40.setText("Abertas");
        jMenuItem40.setName("RELACAO CANCELAMENTO"); // NOI18N
        jMenuItem40.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem40ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem40);

        jMenuItem43.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem43.setText("Parceladas");
        jMenuItem43.setName("RELACAO CANCELAMENTO"); // NOI18N
        jMenuItem43.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem43ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem43);

        jMenu6.add(jMenu7);

        mnuRelatorio.add(jMenu6);

        jMenuItem18.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem18.setText("Relação de Transferência");
        jMenuItem18.setName("RELACAO TRANSFERENCIA"); // NOI18N
        jMenuItem18.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem18ActionPerformed(evt);
            }
        });
        mnuRelatorio.add(jMenuItem18);
        mnuRelatorio.add(jSeparator12);

        // Fechamento Contábil holds Livro de Dívida Ativa, Saldo Dívida, Fechamento Mensal and
        // Arrecadação Geral.
        jMenu8.setText("Fechamento Contábil");
        jMenu8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jMenuItem58.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem58.setText("Livro de Dívida Ativa");
        jMenuItem58.setName("LIVRO DIVIDA ATIVA"); // NOI18N
        jMenuItem58.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem58ActionPerformed(evt);
            }
        });
        jMenu8.add(jMenuItem58);

        jMenuItem39.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem39.setText("Saldo Dívida - Por Tipo de Dívidas");
        jMenuItem39.setName("RELACAO GERAL"); // NOI18N
        // This Saldo Dívida item is wired to jMenuItem38ActionPerformed, which opens
        // DlgSaldoTotalizacaoDivida.
        jMenuItem39.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem38ActionPerformed(evt);
            }
        });
        jMenu8.add(jMenuItem39);

        jMenuItem78.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem78.setText("Fechamento Mensal");
        jMenuItem78.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem78ActionPerformed(evt);
            }
        });
        jMenu8.add(jMenuItem78);

        jMenuItem37.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jMenuItem37.setText("Arrecadação Geral - Por Tipo de Dívidas");
        jMenuItem37.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem37ActionPerformed(evt);
            }
        });
        jMenu8.add(jMenuItem37);

        mnuRelatorio.add(jMenu8);

        mnuPrincipal.add(mnuRelatorio);

        // Manutenção holds configuration, audit, release notes, users and logoff. itmUsuario and
        // itmLogoff are public fields.
        mnuConfiguracao.setText("Manutenção");
        mnuConfiguracao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        mnuConfiguracao.setName("MANUTENCAO"); // NOI18N
        mnuConfiguracao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuConfiguracaoActionPerformed(evt);
            }
        });

        itmConfiguracoes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmConfiguracoes.setText("Configurações");
        itmConfiguracoes.setName("CONFIGURACOES"); // NOI18N
        itmConfiguracoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmConfiguracoesActionPerformed(evt);
            }
        });
        mnuConfiguracao.add(itmConfiguracoes);

        itmAuditoria.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmAuditoria.setText("Auditoria");
        itmAuditoria.setName("AUDITORIA"); // NOI18N
        itmAuditoria.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmAuditoriaActionPerformed(evt);
            }
        });
        mnuConfiguracao.add(itmAuditoria);
        mnuConfiguracao.add(jSeparator4);

        itmNotaVersao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmNotaVersao.setText("Notas da versão");
        itmNotaVersao.setName("NOTA_VERSAO"); // NOI18N
        itmNotaVersao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmNotaVersaoActionPerformed(evt);
            }
        });
        mnuConfiguracao.add(itmNotaVersao);
        mnuConfiguracao.add(jSeparator3);

        // Opens DlgUsuario through cadastroUsuario, using the permission set built in the
        // constructor.
        itmUsuario.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmUsuario.setText("Usuários e permissões");
        itmUsuario.setName("USUARIO"); // NOI18N
        itmUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmUsuarioActionPerformed(evt);
            }
        });
        mnuConfiguracao.add(itmUsuario);

        // Runs logoff, which asks for confirmation before it disposes the window.
        itmLogoff.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        itmLogoff.setText("Efetuar Logoff");
        itmLogoff.setName("LOGOFF"); // NOI18N
        itmLogoff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itmLogoffActionPerformed(evt);
            }
        });
        mnuConfiguracao.add(itmLogoff);

        mnuPrincipal.add(mnuConfiguracao);

        // The finished bar becomes the frame's menu bar. The constructor then passes the same
        // mnuPrincipal to criarEstrutura.
        setJMenuBar(mnuPrincipal);

        // pack sizes the frame from the preferred sizes above. The constructor then replaces that
        // size with 1024 by 740.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void mnuMovimentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuMovimentoActionPerformed
    }//GEN-LAST:event_mnuMovimentoActionPerformed

    private void itmUsuarioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmUsuarioActionPerformed
        // Hands the work to cadastroUsuario, which needs the permissao object built in the
        // constructor.
        cadastroUsuario();
    }//GEN-LAST:event_itmUsuarioActionPerformed

    private void itmNotaVersaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmNotaVersaoActionPerformed
        // DlgNotaVersao is the only dialog here built from the owner frame alone, without acesso.
        DlgNotaVersao nv = new DlgNotaVersao(this);
        nv.setVisible(true);
    }//GEN-LAST:event_itmNotaVersaoActionPerformed

    private void itmLogoffActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmLogoffActionPerformed
        // Hands the work to logoff, where the confirmation prompt and the fecharLogoff flag are
        // handled.
        logoff();
    }//GEN-LAST:event_itmLogoffActionPerformed

    private void itmReligiaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmReligiaoActionPerformed
        cadastroReligiao();
    }//GEN-LAST:event_itmReligiaoActionPerformed

    private void itmConfiguracoesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmConfiguracoesActionPerformed
        // exibirConfSistema is public, so code outside this class that holds the frame can also
        // call it.
        exibirConfSistema();
    }//GEN-LAST:event_itmConfiguracoesActionPerformed

    private void mnuConfiguracaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuConfiguracaoActionPerformed
    }//GEN-LAST:event_mnuConfiguracaoActionPerformed

    private void itmProfissaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmProfissaoActionPerformed
        cadastroProfissao();
    }//GEN-LAST:event_itmProfissaoActionPerformed

    private void itmImovelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmImovelActionPerformed
        cadastroImovel();
    }//GEN-LAST:event_itmImovelActionPerformed

    private void lblExercicioMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblExercicioMouseClicked
    }//GEN-LAST:event_lblExercicioMouseClicked

    private void itmBairroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmBairroActionPerformed
        cadastroBairro();
    }//GEN-LAST:event_itmBairroActionPerformed

    private void itmAbreviaturaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmAbreviaturaActionPerformed
        cadastroAbreviatura();
    }//GEN-LAST:event_itmAbreviaturaActionPerformed

    private void itmCidadeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmCidadeActionPerformed
        cadastroCidade();
    }//GEN-LAST:event_itmCidadeActionPerformed

    /**
     * Runs on WINDOW_CLOSED, which dispose triggers. Example: after a confirmed logoff,
     * fecharLogoff is true, so nothing happens here and Main.exibirLogin can open the login
     * window. With the flag still false, the process ends with status 0.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (!fecharLogoff) {
            System.exit(0);
        }
    }//GEN-LAST:event_formWindowClosed

    private void itmLogradouroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmLogradouroActionPerformed
        cadastroLogradouro();
    }//GEN-LAST:event_itmLogradouroActionPerformed

    private void itmParametrosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmParametrosActionPerformed
        cadastroParametros();
    }//GEN-LAST:event_itmParametrosActionPerformed

    private void itmDividaTipoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmDividaTipoActionPerformed
        cadastroTipoDivida();
    }//GEN-LAST:event_itmDividaTipoActionPerformed

    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem3ActionPerformed
        cadastroDivida();
    }//GEN-LAST:event_jMenuItem3ActionPerformed

    private void itmPessoaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmPessoaActionPerformed
        cadastroPessoa();
    }//GEN-LAST:event_itmPessoaActionPerformed

    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem4ActionPerformed
        // The menu item and the home-page Baixa manual label both end in BaixaManualCad.
        BaixaManualCad();
    }//GEN-LAST:event_jMenuItem4ActionPerformed

    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem5ActionPerformed
        cadastroTipoIndice();
    }//GEN-LAST:event_jMenuItem5ActionPerformed

    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem6ActionPerformed
        cadastroIndice();
    }//GEN-LAST:event_jMenuItem6ActionPerformed

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        cadastroParcelamento();
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem7ActionPerformed
        consultaDivida();
    }//GEN-LAST:event_jMenuItem7ActionPerformed

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        // Builds a new DlgCalculoDivida on every click. The home-page Cálculo label does the same.
        DlgCalculoDivida dlg = new DlgCalculoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem8ActionPerformed
        DlgImportarDivida dlg = new DlgImportarDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem8ActionPerformed

    private void jMenuItem9ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem9ActionPerformed
        DlgExtratoDivida dlg = new DlgExtratoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem9ActionPerformed

    private void jMenuItem11ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem11ActionPerformed
        DlgExtratoParcelamento dlg = new DlgExtratoParcelamento(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem11ActionPerformed

    private void jMenuItem10ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem10ActionPerformed
        DlgCartaCobrancaDividas dlg = new DlgCartaCobrancaDividas(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem10ActionPerformed

    private void jMenuItem12ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem12ActionPerformed
        DlgCartaCobrancaParc dlg = new DlgCartaCobrancaParc(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem12ActionPerformed

    private void jMenuItem21ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem21ActionPerformed
        // jMenuItem21 is visible only when Global.utilizarBoleto was non-null and non-zero at
        // construction.
        DlgBoleto dlg = new DlgBoleto(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem21ActionPerformed

    private void itmBancoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmBancoActionPerformed
        cadastroBanco();
    }//GEN-LAST:event_itmBancoActionPerformed

    private void jMenuItem22ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem22ActionPerformed
        DlgPagamentoTipoDivida dlg = new DlgPagamentoTipoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem22ActionPerformed

    private void jMenuItem23ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem23ActionPerformed
        DlgPagamentoGeral dlg = new DlgPagamentoGeral(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem23ActionPerformed

    private void jMenuItem24ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem24ActionPerformed
        DlgRelacaoGeralDividaAnalitico dlg = new DlgRelacaoGeralDividaAnalitico(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem24ActionPerformed

    private void jMenuItem25ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem25ActionPerformed
        DlgRelacaoGeralDividaSintetico dlg = new DlgRelacaoGeralDividaSintetico(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem25ActionPerformed

    private void labImportarDividaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImportarDividaMouseClicked
        // Same dialog as the Importar Dívida menu item, and each click builds a new instance.
        DlgImportarDivida dlg = new DlgImportarDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_labImportarDividaMouseClicked

    private void labJuridicoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labJuridicoMouseClicked
    }//GEN-LAST:event_labJuridicoMouseClicked

    private void labFornecedor2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor2MouseClicked
        // Home-page Pessoa heading; opens the same panel as the Global submenu's Pessoa item.
        cadastroPessoa();
    }//GEN-LAST:event_labFornecedor2MouseClicked

    private void labFornecedor4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor4MouseClicked
        // Home-page Endereço heading; opens the Imovel panel.
        cadastroImovel();
    }//GEN-LAST:event_labFornecedor4MouseClicked

    private void labFornecedor5MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor5MouseClicked
        // The home-page sub-links for Abreviatura, Bairro, Logradouro and Cidade call the same
        // cadastro methods as the Global submenu items.
        cadastroAbreviatura();
    }//GEN-LAST:event_labFornecedor5MouseClicked

    private void labFornecedor7MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor7MouseClicked
        cadastroBairro();
    }//GEN-LAST:event_labFornecedor7MouseClicked

    private void labFornecedor6MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor6MouseClicked
        cadastroLogradouro();
    }//GEN-LAST:event_labFornecedor6MouseClicked

    private void labFornecedor12MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor12MouseClicked
        cadastroCidade();
    }//GEN-LAST:event_labFornecedor12MouseClicked

    private void labBaixaManualMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labBaixaManualMouseClicked
        // Same destination as the Baixa Manual menu item.
        BaixaManualCad();
    }//GEN-LAST:event_labBaixaManualMouseClicked

    private void labFornecedor3MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor3MouseClicked
        // Same destination as the Consultas menu's Dívidas item, including the eventoF5 call made
        // after display.
        consultaDivida();
    }//GEN-LAST:event_labFornecedor3MouseClicked

    private void itmAnistiaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmAnistiaActionPerformed
        cadastroAnistia();
    }//GEN-LAST:event_itmAnistiaActionPerformed

    private void labImportarDivida1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImportarDivida1MouseClicked
        DlgCalculoDivida dlg = new DlgCalculoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_labImportarDivida1MouseClicked

    private void labImportarDivida2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImportarDivida2MouseClicked
        // Home-page Parcelamento link; same panel as the Movimento menu's Parcelamento item.
        cadastroParcelamento();
    }//GEN-LAST:event_labImportarDivida2MouseClicked

    private void labFornecedor9MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor9MouseClicked
        // Home-page Inscrição Dívida link; opens the Divida panel.
        cadastroDivida();
    }//GEN-LAST:event_labFornecedor9MouseClicked

    private void labFornecedor13MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor13MouseClicked
        // Home-page Pagamentos - Por Tipo de Dívidas link; same dialog as the Pagamentos submenu's
        // Tipo de Dívida item.
        DlgPagamentoTipoDivida dlg = new DlgPagamentoTipoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_labFornecedor13MouseClicked

    private void labFornecedor14MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor14MouseClicked
        DlgExtratoDivida dlg = new DlgExtratoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_labFornecedor14MouseClicked

    private void labFornecedor15MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor15MouseClicked
        DlgExtratoParcelamento dlg = new DlgExtratoParcelamento(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_labFornecedor15MouseClicked

    private void labFornecedor16MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor16MouseClicked
        DlgBoleto dlg = new DlgBoleto(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_labFornecedor16MouseClicked

    private void labFornecedor17MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor17MouseClicked
        // Home-page Pagamentos - Geral link; same dialog as the Pagamentos submenu's Geral item.
        DlgPagamentoGeral dlg = new DlgPagamentoGeral(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_labFornecedor17MouseClicked

    private void labFornecedor18MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor18MouseClicked

    }//GEN-LAST:event_labFornecedor18MouseClicked

    private void jMenuItem13ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem13ActionPerformed
        cadastroMotivoCancelamento();
    }//GEN-LAST:event_jMenuItem13ActionPerformed

    private void jMenuItem14ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem14ActionPerformed
        cadastroCancelamentoDivida();
    }//GEN-LAST:event_jMenuItem14ActionPerformed

    private void itmCertidaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmCertidaoActionPerformed
    }//GEN-LAST:event_itmCertidaoActionPerformed

    private void jMenuItem15ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem15ActionPerformed
        cadastroTransferencia();
    }//GEN-LAST:event_jMenuItem15ActionPerformed

    private void jMenuItem17ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem17ActionPerformed
        DlgCertidaoDividaAtiva dlg = new DlgCertidaoDividaAtiva(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem17ActionPerformed

    private void jMenuItem18ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem18ActionPerformed
        DlgRelacaoTransferencia dlg = new DlgRelacaoTransferencia(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem18ActionPerformed

    private void jMenuItem19ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem19ActionPerformed
        DlgRelacaoCancelamentos dlg = new DlgRelacaoCancelamentos(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem19ActionPerformed

    private void jMenuItem20ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem20ActionPerformed
        DlgExtratoCancelamento dlg = new DlgExtratoCancelamento(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem20ActionPerformed

    private void jMenuItem27ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem27ActionPerformed
        cadastroDividaOcorrencia();
    }//GEN-LAST:event_jMenuItem27ActionPerformed

    private void jMenuItem28ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem28ActionPerformed
        cadastroDividaHistorico();
    }//GEN-LAST:event_jMenuItem28ActionPerformed

    private void jMenuItem29ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem29ActionPerformed
        pagamentoJuridico();
    }//GEN-LAST:event_jMenuItem29ActionPerformed

    private void itmAnistia1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmAnistia1ActionPerformed
        exibirFormaBaixa();
    }//GEN-LAST:event_itmAnistia1ActionPerformed

    private void labFornecedor19MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor19MouseClicked
        DlgCertidaoDividaAtiva dlg = new DlgCertidaoDividaAtiva(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_labFornecedor19MouseClicked

    private void labFornecedor8MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor8MouseClicked
        cadastroBaixaManualOutros();
    }//GEN-LAST:event_labFornecedor8MouseClicked

    private void labFornecedor10MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labFornecedor10MouseClicked
        pagamentoJuridico();
    }//GEN-LAST:event_labFornecedor10MouseClicked

    private void jMenuItem31ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem31ActionPerformed
        DlgExtratoExecucao dlg = new DlgExtratoExecucao(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem31ActionPerformed

    private void jMenuItem32ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem32ActionPerformed
        DlgRelacaoProcessoExtintos dlg = new DlgRelacaoProcessoExtintos(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem32ActionPerformed

    /**
     * Reached from the Exportar Arquivo Judiciario item, not from the item held in jMenuItem33.
     */
    private void jMenuItem33ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem33ActionPerformed
        arquivoJudiciario();
    }//GEN-LAST:event_jMenuItem33ActionPerformed

    /**
     * Reached from the Gerar Número de Protocolo item, held in jMenuItem33.
     */
    private void jMenuItem33ActionPerformed1(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem33ActionPerformed1
        DlgGerarNumeroProtocolo1 dlg = new DlgGerarNumeroProtocolo1(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem33ActionPerformed1

    private void jMenuItem35ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem35ActionPerformed
        exibirTipoBoleto();
    }//GEN-LAST:event_jMenuItem35ActionPerformed

    private void jMenuItem36ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem36ActionPerformed
        DlgRelacaoDividasExecutadas dlg = new DlgRelacaoDividasExecutadas(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem36ActionPerformed

    /**
     * Reached from the Saldo Dívida - Por Tipo de Dívidas item, held in jMenuItem39.
     */
    private void jMenuItem38ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItem38ActionPerformed
        DlgSaldoTotalizacaoDivida dlg = new DlgSaldoTotalizacaoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem38ActionPerformed

    /**
     * Reached from Importar Arquivo Judiciario, held in jMenuItem38. Unlike the dialogs, the
     * importer is a panel shown in the body under the title "Importar Arquivo CDA".
     */
    private void jMenuItem38ActionPerformed1(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem38ActionPerformed1
        ImportarArqForum pan = new ImportarArqForum(this, acesso);
        exibirPanel(pan, "Importar Arquivo CDA");
    }//GEN-LAST:event_jMenuItem38ActionPerformed1

    private void jMenuItem40ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem40ActionPerformed
        DlgCancelamentoTipoDivida dlg = new DlgCancelamentoTipoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem40ActionPerformed

    private void jMenuItem43ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem43ActionPerformed
        DlgCancelamentoTipoDividaParcelada dlg = new DlgCancelamentoTipoDividaParcelada(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem43ActionPerformed

    private void jMenuItem41ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem41ActionPerformed
        DlgDividasAbertas dlg = new DlgDividasAbertas(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem41ActionPerformed

    private void jMenuItem45ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem45ActionPerformed
        DlgMaioresDevedores dlg = new DlgMaioresDevedores(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem45ActionPerformed

    private void jMenuItem46ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem46ActionPerformed
        DlgCancelarParcelamentos dlg = new DlgCancelarParcelamentos(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem46ActionPerformed

    private void jMenuItem47ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem47ActionPerformed
        // Passes cx, which is null when Global.usa_itbi was false at construction or the ITBI
        // connection failed. DlgTotalizacaoTaxas receives whatever cx holds at click time.
        DlgTotalizacaoTaxas dlg = new DlgTotalizacaoTaxas(this, acesso, cx);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem47ActionPerformed

    private void jMenuItem48ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem48ActionPerformed
        DlgDividasASerExecutadas1 dlg = new DlgDividasASerExecutadas1(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem48ActionPerformed

    private void jMenuItem49ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem49ActionPerformed
        DlgResumoPgtoFiscalAdministrativo dlg = new DlgResumoPgtoFiscalAdministrativo(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem49ActionPerformed

    private void jMenuItem52ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem52ActionPerformed
        cadastroForum();
    }//GEN-LAST:event_jMenuItem52ActionPerformed

    private void jMenuItem53ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem53ActionPerformed
        DlgRelacaoDividasBloqueadas dlg = new DlgRelacaoDividasBloqueadas(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem53ActionPerformed

    private void jMenuItem50ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem50ActionPerformed
        DlgConjuntoDocProcessos dlg = new DlgConjuntoDocProcessos(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem50ActionPerformed

    private void jMenuItem51ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem51ActionPerformed
        DlgCapaProcesso dlg = new DlgCapaProcesso(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem51ActionPerformed

    private void jMenuItem54ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem54ActionPerformed
        DlgProtocoloExpedicao dlg = new DlgProtocoloExpedicao(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem54ActionPerformed

    private void jMenuItem55ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem55ActionPerformed
        DlgCartaCitacao dlg = new DlgCartaCitacao(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem55ActionPerformed

    private void jMenuItem56ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem56ActionPerformed
        DlgBloquearDividaExecucao dlg = new DlgBloquearDividaExecucao(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem56ActionPerformed

    private void itmBanco1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itmBanco1ActionPerformed
        cadastroCustasProc();
    }//GEN-LAST:event_itmBanco1ActionPerformed

    private void jMenuItem42ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem42ActionPerformed
        DlgDividasParceladas dlg = new DlgDividasParceladas(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem42ActionPerformed

    private void jMenuItem58ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem58ActionPerformed
        DlgLivroDividaAtiva dlg = new DlgLivroDividaAtiva(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem58ActionPerformed

    private void jMenuItem60ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem60ActionPerformed
        DlgRelacaoDeValores dlg = new DlgRelacaoDeValores(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem60ActionPerformed

    private void jMenuItem61ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem61ActionPerformed
        DlgRelacaoLancamentos dlg = new DlgRelacaoLancamentos(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem61ActionPerformed

    private void jMenuItem62ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem62ActionPerformed
        DlgExtratoCredito dlg = new DlgExtratoCredito(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem62ActionPerformed

    private void jMenuItem63ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem63ActionPerformed
        DlgCertidaoNegativa dlg = new DlgCertidaoNegativa(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem63ActionPerformed

    private void jMenuItem64ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem64ActionPerformed
        cadastroBaixaManualOutros();
    }//GEN-LAST:event_jMenuItem64ActionPerformed

    private void jMenuItem65ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem65ActionPerformed
        cadastroCreditos();
    }//GEN-LAST:event_jMenuItem65ActionPerformed

    private void jMenuItem16ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem16ActionPerformed
        cadastroMotivoCredito();
    }//GEN-LAST:event_jMenuItem16ActionPerformed

    private void jMenuItem68ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItem68ActionPerformed
        cadastroVara();
    }//GEN-LAST:event_jMenuItem68ActionPerformed

    private void jMenuItem67ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem67ActionPerformed
        DlgAR dlg = new DlgAR(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem67ActionPerformed

    private void jMenuItem69ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem69ActionPerformed
        // Handled by Global with the module "PELVIMEX", the current exercise id and the user's
        // name. Nothing here shows a panel or dialog.
        Global.cadastrarLancamentoReceita(acesso, "PELVIMEX", Global.id_exercicio, Global.Usuario.nome);
    }//GEN-LAST:event_jMenuItem69ActionPerformed

    private void jMenuItem70ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem70ActionPerformed
        dividasBloqueadas();
    }//GEN-LAST:event_jMenuItem70ActionPerformed

    private void jMenuItem71ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem71ActionPerformed
        // jMenuItem71 is the menu entry shown when Global.utilizarBoleto was null or 0 at
        // construction.
        DlgCarne dlg = new DlgCarne(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem71ActionPerformed

    private void lblBoletoCarneMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBoletoCarneMouseClicked
        // Reads Global.utilizarBoleto at click time instead of relying on the label text, so the
        // dialog follows the current flag. The label text is set again after setVisible(true)
        // returns. The two menu items keep the visibility set in the constructor.
        if (Global.utilizarBoleto != null && Global.utilizarBoleto != 0) {
            DlgBoleto dlgb = new DlgBoleto(this, acesso);
            dlgb.setVisible(true);
            lblBoletoCarne.setText(new String("Emissão de Boleto")); // Boletos Ativados
        } else {
            DlgCarne dlg = new DlgCarne(this, acesso);
            dlg.setVisible(true);
            lblBoletoCarne.setText(new String("Emissão de Carnê")); // Boletos Desabilitados
        }
    }//GEN-LAST:event_lblBoletoCarneMouseClicked

    private void jMenuItem72ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem72ActionPerformed
        // Like the revenue-posting item, this one is handled entirely by Global with "PELVIMEX",
        // the exercise id and the user's name, and this class builds no panel or dialog for it.
        Global.cadastrarReceita(acesso, "PELVIMEX", Global.id_exercicio, Global.Usuario.nome);
    }//GEN-LAST:event_jMenuItem72ActionPerformed

    private void jMenuItem59ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem59ActionPerformed
        // Built from acesso and the inherited callback and shown as a body panel. No requestFocus
        // call follows.
        MarcarAlterarNProtocolo np = new MarcarAlterarNProtocolo(acesso, callback);
        exibirPanel(np, "Marcar / Alterar Numero de Protocolo");
    }//GEN-LAST:event_jMenuItem59ActionPerformed

    private void jMenuItem30ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem30ActionPerformed
        // Opens the ConsultaPeticoes panel under the title "Consulta Execuções".
        consultaPeticoes();
    }//GEN-LAST:event_jMenuItem30ActionPerformed

    private void jMenuItem37ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItem37ActionPerformed
        DlgArrecadacaoDivida dlg = new DlgArrecadacaoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem37ActionPerformed

    private void jMenuItem57ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem57ActionPerformed
        DlgHistoricoDivida dlg = new DlgHistoricoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem57ActionPerformed

    private void jMenuItem73ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem73ActionPerformed
        // The only report dialog created without this frame as owner; its constructor takes acesso
        // alone.
        DlgImprimirContribuintes dlg = new DlgImprimirContribuintes(acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem73ActionPerformed

    private void mnuRelatorioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuRelatorioActionPerformed
    }//GEN-LAST:event_mnuRelatorioActionPerformed

    private void jMenuItem74ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItem74ActionPerformed
        DlgConsolidadoDivida dlg = new DlgConsolidadoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem74ActionPerformed

    private void jMenuItem75ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem75ActionPerformed
        DlgExtratoParcelamentoVencido dlg = new DlgExtratoParcelamentoVencido(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem75ActionPerformed

    private void jMenuItem76ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem76ActionPerformed
        DlgRelacaoDividaContribuinte dlg = new DlgRelacaoDividaContribuinte(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem76ActionPerformed

    private void jMenuItem44ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem44ActionPerformed
        DlgRelacaoCertidao dlg = new DlgRelacaoCertidao(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem44ActionPerformed

    private void jMenuItem77ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem77ActionPerformed
        // First step of the CDA submenu, which opens DlgGerarNumeroCertidao.
        DlgGerarNumeroCertidao dlg = new DlgGerarNumeroCertidao(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem77ActionPerformed

    private void jMenuItem78ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem78ActionPerformed
        DlgFechamentoMensal dlg = new DlgFechamentoMensal(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem78ActionPerformed

    private void jMenuItem79ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem79ActionPerformed
        DlgRelacaoCancelamentosITBI dlg = new DlgRelacaoCancelamentosITBI(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem79ActionPerformed

    private void jMenuItem80ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem80ActionPerformed
        DlgExcluirCertidao dlg = new DlgExcluirCertidao(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem80ActionPerformed

    private void jMenuItem82ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem82ActionPerformed
        DlgCartaAnuencia dlg = new DlgCartaAnuencia(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem82ActionPerformed

    private void jMenuItem81ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem81ActionPerformed
        DlgNotificacoes dlg = new DlgNotificacoes(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem81ActionPerformed

    private void itmAuditoriaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itmAuditoriaActionPerformed
        // Audit query limited to the "PELVIMEX" system and the exercise in Global.exercicio.
        DlgConsultaRotinaUsuario dlg = new DlgConsultaRotinaUsuario(this, acesso, "PELVIMEX", Global.exercicio);
        dlg.setVisible(true);
        }//GEN-LAST:event_itmAuditoriaActionPerformed

    private void jMenuItem66ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem66ActionPerformed
        DlgRelacaoDividasProtestadas dlg = new DlgRelacaoDividasProtestadas(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem66ActionPerformed

    private void jMenuItem83ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem83ActionPerformed
        DlgResumoParcelamento dlg = new DlgResumoParcelamento(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem83ActionPerformed

    private void jMenuItem84ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem84ActionPerformed
        DlgResumoParcelamentoPagamento dlg = new DlgResumoParcelamentoPagamento(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem84ActionPerformed

    private void jMenuItem26ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem26ActionPerformed

        // Relação Geral de Dívidas opens DlgRelacaoDividas.
        DlgRelacaoDividas dlg = new DlgRelacaoDividas(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem26ActionPerformed

    private void jMenuItem85ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem85ActionPerformed
        DlgSimulacaoCalculoDivida dlg = new DlgSimulacaoCalculoDivida(this, acesso);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMenuItem85ActionPerformed

    private void jMenuItem86ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem86ActionPerformed
        cadastroJurosMulta();
    }//GEN-LAST:event_jMenuItem86ActionPerformed

    private void jMenuItem87ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem87ActionPerformed
        // Opens the ConsultaPeticao panel, not the ConsultaPeticoes panel used by Consulta
        // Execuções Efetuadas.
        consultaPeticoes2();
    }//GEN-LAST:event_jMenuItem87ActionPerformed
    /**
     * Pattern for panel screens: build the panel with acesso, the base-class callback, the user's
     * login, the system identifier "PELVIMEX" and the administrator flag, then place it in the
     * body. requestFocus comes after exibirPanel because Swing grants focus only to a component
     * that is displayable and visible.
     */
    private void cadastroCidade() {
        // Global.Usuario.login and Global.administrador are read at call time, so each new panel
        // gets the current Global values.
        Cidade cid = new Cidade(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(cid, "Cidade");
        cid.requestFocus();
    }

    private void cadastroAbreviatura() {
        Abreviatura abr = new Abreviatura(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(abr, "Abreviatura");
        abr.requestFocus();
    }

    private void cadastroBairro() {
        Bairro bai = new Bairro(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(bai, "Bairro");
        bai.requestFocus();
    }

    private void cadastroLogradouro() {
        Logradouro log = new Logradouro(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(log, "Logradouro");
        log.requestFocus();
    }

    private void cadastroImovel() {
        // Imovel takes a sixth argument, Global.id_exercicio, after the administrator flag.
        Imovel imo = new Imovel(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador, Global.id_exercicio);
        exibirPanel(imo, "Imovel");
        imo.requestFocus();
    }

    private void cadastroProfissao() {
        Profissao pro = new Profissao(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(pro, "Profissião");
        pro.requestFocus();
    }

    private void cadastroReligiao() {
        Religiao rel = new Religiao(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(rel, "Religião");
        rel.requestFocus();
    }

    private void cadastroParametros() {
        Parametros par = new Parametros(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(par, "Parâmetros");
        par.requestFocus();
    }

    private void cadastroTipoDivida() {
        TipoDivida tip = new TipoDivida(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(tip, "Tipos de Dívida");
        tip.requestFocus();
    }

    private void cadastroAnistia() {
        Anistia anistia = new Anistia(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(anistia, "Cadastro de Anistia");
        anistia.requestFocus();
    }

    private void cadastroDescontos() {
        Desconto desc = new Desconto(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(desc, "Pacotes de Desconto");
        desc.requestFocus();
    }

    private void cadastroMotivoCancelamento() {
        // The motive, occurrence and history registers take only acesso and callback, and no
        // requestFocus call follows exibirPanel.
        MotivoCancelamento cad = new MotivoCancelamento(acesso, callback);
        exibirPanel(cad, "Motivo de Cancelamento");
    }

    private void cadastroMotivoCredito() {
        MotivoCredito cad = new MotivoCredito(acesso, callback);
        exibirPanel(cad, "Motivo de Creditos");
    }

    private void cadastroDividaOcorrencia() {
        DividaOcorrencia cad = new DividaOcorrencia(acesso, callback);
        exibirPanel(cad, "Divida Ocorrencia");
    }

    private void cadastroDividaHistorico() {
        DividaHistorico cad = new DividaHistorico(acesso, callback);
        exibirPanel(cad, "Divida Historico");
    }

    private void cadastroDivida() {
        // Shared by the Cadastro menu's Dívida item and the home-page Inscrição Dívida label.
        Divida div = new Divida(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(div, "Dívida");
        div.requestFocus();
    }

    private void cadastroPessoa() {
        // Pessoa has the longest signature. After the common five arguments it takes
        // Global.usa_cartao_cidadao, the literals true and false, and Global.id_exercicio, in that
        // order.
        Pessoa pes = new Pessoa(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador, Global.usa_cartao_cidadao, true, false, Global.id_exercicio);
        exibirPanel(pes, "Pessoa");
        pes.requestFocus();
    }

    private void cadastroTipoIndice() {
        TipoIndice indice = new TipoIndice(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(indice, "Tipo Indice");
        indice.requestFocus();
    }

    private void cadastroIndice() {
        Indice indice = new Indice(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(indice, "Indice");
        indice.requestFocus();
    }

    private void BaixaManualCad() {
        // Shared by the Baixa Manual menu item and the home-page Baixa manual label.
        BaixaManual baixa = new BaixaManual(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(baixa, "Baixa Manual");
        baixa.requestFocus();
    }

    private void cadastroParcelamento() {
        // Parcelamento is built from this frame and acesso, with no callback and no login or
        // system arguments.
        Parcelamento parc = new Parcelamento(this, acesso);
        exibirPanel(parc, "Parcelamento");
        parc.requestFocus();
    }

    private void cadastroTransferencia() {
        // Transferencia takes only acesso and callback, yet focus is requested after display, as
        // for the five-argument registers.
        Transferencia parc = new Transferencia(acesso, callback);
        exibirPanel(parc, "Transferência de Dívidas");
        parc.requestFocus();
    }

    private void consultaDivida() {
        // The callback is attached by a setter after construction instead of through the
        // constructor. eventoF5 runs only after exibirPanel, once the panel is in the body.
        ConsultaDivida cons_d = new ConsultaDivida(acesso);
        cons_d.setCallback(callback);
        exibirPanel(cons_d, "Consulta Dívidas");
        cons_d.eventoF5();
    }

    public void exibirConfSistema() {
        // ConfSistemaCad receives this frame as well as acesso, and its callback is set before
        // display.
        ConfSistemaCad sis = new ConfSistemaCad(acesso, this);
        sis.setCallback(callback);
        exibirPanel(sis, "Configurações do Sistema");
    }

    private void cadastroBanco() {
        // Passes the system string "IPTU" in place of the "PELVIMEX" used by most registers here.
        Banco ban = new Banco(acesso, callback, Global.Usuario.login, "IPTU", Global.administrador);
        exibirPanel(ban, "Banco");
        ban.requestFocus();
    }

    private void cadastroCustasProc() {
        // Passes "DIVIDA" as the system string and "CUSTAS PROCESSUAIS" as the title.
        CustasProc ban = new CustasProc(acesso, callback, Global.Usuario.login, "DIVIDA", Global.administrador);
        exibirPanel(ban, "CUSTAS PROCESSUAIS");
        ban.requestFocus();
    }

    private void custasProcessuais() {
        InclusaoCustasProcessuais pag = new InclusaoCustasProcessuais(acesso, callback);
        exibirPanel(pag, "Inclusão de Custas Processuais");
        pag.requestFocus();
    }

    private void pagamentoJuridico() {
        // BoletosJuridico receives this frame and acesso. It is shared by the Jurídico menu item
        // and the home-page link.
        BoletosJuridico pag = new BoletosJuridico(this, acesso);
        exibirPanel(pag, "Impressão de Boleto Jurídico");
        pag.requestFocus();
    }

    private void arquivoJudiciario() {
        // The export screen is a separate window shown with setVisible(true), not a panel placed
        // through exibirPanel.
        FrmExportarArquivoForum cda = new FrmExportarArquivoForum(acesso);
        cda.setVisible(true);
    }

    private void cadastroCancelamentoDivida() {
        CancelamentoDivida pan = new CancelamentoDivida(acesso, callback);
        exibirPanel(pan, "Cancelamento da Dívida");
    }

    private void cadastroBaixaManualOutros() {
        // Shared by the Baixa Manual - Outros menu item and the home-page Execução Fiscal -
        // Pagamento link, and titled after the latter.
        BaixaManualOutros pan = new BaixaManualOutros(acesso, callback);
        exibirPanel(pan, "Execução Fiscal - Pagamento");
    }

    private void cadastroCreditos() {
        // Creditos, FormaBaixa and TipoBoleto use the five-argument pattern, but no requestFocus
        // call follows them.
        Creditos pan = new Creditos(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(pan, "Controle de Créditos");
    }

    private void exibirFormaBaixa() {
        FormaBaixa bai = new FormaBaixa(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(bai, "Forma de Baixas");
    }

    private void exibirTipoBoleto() {
        TipoBoleto tp = new TipoBoleto(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(tp, "Tipo de Boletos");
    }

    private void cadastroForum() {
        Forum cad = new Forum(acesso, callback);
        exibirPanel(cad, "Forum");
    }

    private void cadastroVara() {
        Vara cad = new Vara(acesso, callback);
        exibirPanel(cad, "Vara");
    }

    private void dividasBloqueadas() {
        // Opens the query-and-unblock panel for blocked debts. Blocking itself is done by
        // DlgBloquearDividaExecucao from another Jurídico item.
        DividasBloqueadas cad = new DividasBloqueadas(acesso, callback, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibirPanel(cad, "Consultar/Desbloquear Dívidas Bloqueadas");
    }

    private void consultaPeticoes() {
        // Same setter-then-display pattern as consultaDivida, but with no follow-up call after
        // display.
        ConsultaPeticoes cons_p = new ConsultaPeticoes(acesso);
        cons_p.setCallback(callback);
        exibirPanel(cons_p, "Consulta Execuções");
    }

    private void cadastroJurosMulta() {
        // JurosMulta receives seven arguments: acesso, callback, the login, "IPTU" in the system
        // position, the administrator flag, Global.id_exercicio and, last, "PELVIMEX".
        JurosMulta jm = new JurosMulta(acesso, callback, Global.Usuario.login, "IPTU", Global.administrador, Global.id_exercicio, "PELVIMEX");
        exibirPanel(jm, "Juros e Multa");
        jm.requestFocus();
    }

    private void consultaPeticoes2() {
        ConsultaPeticao cons_d = new ConsultaPeticao(this, acesso);
        cons_d.setCallback(callback);
        exibirPanel(cons_d, "Consulta Petições / Certidões");
        // setFocus, a method of ConsultaPeticao, is called after display instead of requestFocus.
        cons_d.setFocus();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenuItem itmAbreviatura;
    private javax.swing.JMenuItem itmAnistia;
    private javax.swing.JMenuItem itmAnistia1;
    private javax.swing.JMenuItem itmAuditoria;
    private javax.swing.JMenuItem itmBairro;
    private javax.swing.JMenuItem itmBanco;
    private javax.swing.JMenuItem itmBanco1;
    private javax.swing.JMenuItem itmCidade;
    private javax.swing.JMenuItem itmConfiguracoes;
    private javax.swing.JMenuItem itmDividaTipo;
    private javax.swing.JMenuItem itmImovel;
    /**
     * Public, like itmUsuario, so code outside the class can reach the logoff and user items.
     */
    public javax.swing.JMenuItem itmLogoff;
    private javax.swing.JMenuItem itmLogradouro;
    private javax.swing.JMenuItem itmNotaVersao;
    private javax.swing.JMenuItem itmParametros;
    private javax.swing.JMenuItem itmPessoa;
    private javax.swing.JMenuItem itmProfissao;
    private javax.swing.JMenuItem itmReligiao;
    public javax.swing.JMenuItem itmUsuario;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JMenu jMenu1;
    /**
     * ITBI submenu. The constructor decides its visibility from the login and Global.febraban.
     */
    private javax.swing.JMenu jMenu10;
    private javax.swing.JMenu jMenu11;
    private javax.swing.JMenu jMenu12;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    /**
     * Relação Dívidas Abertas submenu, hidden at the end of the constructor.
     */
    private javax.swing.JMenu jMenu4;
    private javax.swing.JMenu jMenu5;
    private javax.swing.JMenu jMenu6;
    private javax.swing.JMenu jMenu7;
    private javax.swing.JMenu jMenu8;
    private javax.swing.JMenu jMenu9;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem10;
    private javax.swing.JMenuItem jMenuItem11;
    private javax.swing.JMenuItem jMenuItem12;
    private javax.swing.JMenuItem jMenuItem13;
    private javax.swing.JMenuItem jMenuItem14;
    private javax.swing.JMenuItem jMenuItem15;
    private javax.swing.JMenuItem jMenuItem16;
    private javax.swing.JMenuItem jMenuItem17;
    private javax.swing.JMenuItem jMenuItem18;
    private javax.swing.JMenuItem jMenuItem19;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem20;
    /**
     * Boleto print item, shown in place of jMenuItem71 when Global.utilizarBoleto is non-null and
     * non-zero.
     */
    public javax.swing.JMenuItem jMenuItem21;
    public javax.swing.JMenuItem jMenuItem22;
    public javax.swing.JMenuItem jMenuItem23;
    public javax.swing.JMenuItem jMenuItem24;
    public javax.swing.JMenuItem jMenuItem25;
    private javax.swing.JMenuItem jMenuItem26;
    private javax.swing.JMenuItem jMenuItem27;
    private javax.swing.JMenuItem jMenuItem28;
    private javax.swing.JMenuItem jMenuItem29;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem30;
    private javax.swing.JMenuItem jMenuItem31;
    private javax.swing.JMenuItem jMenuItem32;
    private javax.swing.JMenuItem jMenuItem33;
    private javax.swing.JMenuItem jMenuItem34;
    private javax.swing.JMenuItem jMenuItem35;
    private javax.swing.JMenuItem jMenuItem36;
    private javax.swing.JMenuItem jMenuItem37;
    private javax.swing.JMenuItem jMenuItem38;
    /**
     * Saldo Dívida item; its listener calls jMenuItem38ActionPerformed.
     */
    public javax.swing.JMenuItem jMenuItem39;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem40;
    private javax.swing.JMenuItem jMenuItem41;
    private javax.swing.JMenuItem jMenuItem42;
    private javax.swing.JMenuItem jMenuItem43;
    private javax.swing.JMenuItem jMenuItem44;
    private javax.swing.JMenuItem jMenuItem45;
    private javax.swing.JMenuItem jMenuItem46;
    /**
     * Totalização das Taxas, the item whose dialog receives cx.
     */
    public javax.swing.JMenuItem jMenuItem47;
    private javax.swing.JMenuItem jMenuItem48;
    public javax.swing.JMenuItem jMenuItem49;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JMenuItem jMenuItem50;
    private javax.swing.JMenuItem jMenuItem51;
    private javax.swing.JMenuItem jMenuItem52;
    private javax.swing.JMenuItem jMenuItem53;
    private javax.swing.JMenuItem jMenuItem54;
    private javax.swing.JMenuItem jMenuItem55;
    private javax.swing.JMenuItem jMenuItem56;
    private javax.swing.JMenuItem jMenuItem57;
    private javax.swing.JMenuItem jMenuItem58;
    private javax.swing.JMenuItem jMenuItem59;
    private javax.swing.JMenuItem jMenuItem6;
    private javax.swing.JMenuItem jMenuItem60;
    private javax.swing.JMenuItem jMenuItem61;
    private javax.swing.JMenuItem jMenuItem62;
    private javax.swing.JMenuItem jMenuItem63;
    private javax.swing.JMenuItem jMenuItem64;
    private javax.swing.JMenuItem jMenuItem65;
    private javax.swing.JMenuItem jMenuItem66;
    private javax.swing.JMenuItem jMenuItem67;
    private javax.swing.JMenuItem jMenuItem68;
    private javax.swing.JMenuItem jMenuItem69;
    private javax.swing.JMenuItem jMenuItem7;
    private javax.swing.JMenuItem jMenuItem70;
    /**
     * Carnê print item, the counterpart of jMenuItem21.
     */
    public javax.swing.JMenuItem jMenuItem71;
    private javax.swing.JMenuItem jMenuItem72;
    private javax.swing.JMenuItem jMenuItem73;
    private javax.swing.JMenuItem jMenuItem74;
    private javax.swing.JMenuItem jMenuItem75;
    private javax.swing.JMenuItem jMenuItem76;
    private javax.swing.JMenuItem jMenuItem77;
    private javax.swing.JMenuItem jMenuItem78;
    private javax.swing.JMenuItem jMenuItem79;
    private javax.swing.JMenuItem jMenuItem8;
    private javax.swing.JMenuItem jMenuItem80;
    private javax.swing.JMenuItem jMenuItem81;
    private javax.swing.JMenuItem jMenuItem82;
    private javax.swing.JMenuItem jMenuItem83;
    private javax.swing.JMenuItem jMenuItem84;
    private javax.swing.JMenuItem jMenuItem85;
    private javax.swing.JMenuItem jMenuItem86;
    private javax.swing.JMenuItem jMenuItem87;
    private javax.swing.JMenuItem jMenuItem9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator10;
    private javax.swing.JPopupMenu.Separator jSeparator11;
    private javax.swing.JSeparator jSeparator12;
    private javax.swing.JSeparator jSeparator13;
    private javax.swing.JSeparator jSeparator14;
    private javax.swing.JSeparator jSeparator15;
    private javax.swing.JPopupMenu.Separator jSeparator16;
    private javax.swing.JPopupMenu.Separator jSeparator17;
    private javax.swing.JPopupMenu.Separator jSeparator18;
    private javax.swing.JPopupMenu.Separator jSeparator19;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator8;
    private javax.swing.JSeparator jSeparator9;
    private javax.swing.JTextPane jTextPane10;
    private javax.swing.JTextPane jTextPane11;
    private javax.swing.JTextPane jTextPane3;
    private javax.swing.JTextPane jTextPane4;
    private javax.swing.JTextPane jTextPane5;
    private javax.swing.JTextPane jTextPane6;
    private javax.swing.JTextPane jTextPane7;
    private javax.swing.JTextPane jTextPane8;
    private javax.swing.JTextPane jTextPane9;
    private org.jdesktop.swingx.JXTitledPanel jXTitledPanel1;
    private org.jdesktop.swingx.JXTitledPanel jXTitledPanel2;
    private org.jdesktop.swingx.JXTitledPanel jXTitledPanel3;
    public componente.EddyLinkLabel labBaixaManual;
    public componente.EddyLinkLabel labFornecedor10;
    public componente.EddyLinkLabel labFornecedor12;
    public componente.EddyLinkLabel labFornecedor13;
    public componente.EddyLinkLabel labFornecedor14;
    public componente.EddyLinkLabel labFornecedor15;
    public componente.EddyLinkLabel labFornecedor17;
    public componente.EddyLinkLabel labFornecedor18;
    public componente.EddyLinkLabel labFornecedor19;
    public componente.EddyLinkLabel labFornecedor2;
    public componente.EddyLinkLabel labFornecedor3;
    public componente.EddyLinkLabel labFornecedor4;
    public componente.EddyLinkLabel labFornecedor5;
    public componente.EddyLinkLabel labFornecedor6;
    public componente.EddyLinkLabel labFornecedor7;
    public componente.EddyLinkLabel labFornecedor8;
    public componente.EddyLinkLabel labFornecedor9;
    public componente.EddyLinkLabel labImportarDivida;
    public componente.EddyLinkLabel labImportarDivida1;
    public componente.EddyLinkLabel labImportarDivida2;
    public componente.EddyLinkLabel labJuridico;
    /**
     * Its text switches between boleto and carnê in the constructor and again in the click
     * handler.
     */
    public componente.EddyLinkLabel lblBoletoCarne;
    /**
     * Set from Util.hoje() once in the constructor. No other code in this class updates it while
     * the window stays open.
     */
    private javax.swing.JLabel lblData;
    private javax.swing.JLabel lblExercicio;
    private javax.swing.JLabel lblUsuario;
    public javax.swing.JMenu mnuCadastro;
    public javax.swing.JMenu mnuConfiguracao;
    public javax.swing.JMenu mnuConsultas;
    public javax.swing.JMenu mnuJuridico;
    public javax.swing.JMenu mnuMovimento;
    /**
     * Passed to criarEstrutura in the constructor and set as the frame's menu bar.
     */
    private javax.swing.JMenuBar mnuPrincipal;
    public javax.swing.JMenu mnuRelatorio;
    /**
     * Outer body, registered with setCorpo.
     */
    private javax.swing.JPanel pnlCorpo;
    /**
     * Home page, registered with setCorpoPadrao.
     */
    private javax.swing.JPanel pnlCorpoPadrao;
    /**
     * Status bar in the frame's SOUTH slot.
     */
    private javax.swing.JPanel pnlStatusBar;
    // End of variables declaration//GEN-END:variables
}
