/*
 * Form panel that edits one row of the DIVIDA_PARAMETRO table, keyed by ID_EXERCICIO, on top of
 * the ModeloCadastro base class. The constructor builds the Swing components and registers the
 * table, the key and the internal CORRECAO field with the base class. When a key is supplied, it
 * loads the row and picks the correction radio button from the loaded CORRECAO value. Saving goes
 * through salvarRegistro, which validates two fields, writes 0 or 1 into CORRECAO from the radio
 * buttons, and runs an insert or an update chosen by operacao on the base class's transaction. It
 * commits only when exactly one row changed. After a successful save the form either resets for
 * another insert or closes, and closing fires the optional callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * State flows through two fields: iniciarCadastro sets operacao and campoCorrecao, salvarRegistro
 * reads both, and novoRegistro forces operacao back to insercao so the next save inserts.
 */
public class ParametrosCad extends ModeloCadastro {

    /**
     * Optional listener that fechar runs after the base close; null means nothing is notified. The
     * constructor never sets it, so it must be assigned with setCallback after construction.
     */
    private Callback callback;
    /**
     * Kept alongside the copy passed to super so that salvarRegistro can call executarUpdate
     * directly with the transaction from getTransacao.
     */
    private Acesso acesso;
    /**
     * Chooses between gerarSqlInsercao and gerarSqlAlteracao in salvarRegistro. It is set in
     * iniciarCadastro from whether a key array was supplied.
     */
    private TipoOperacao operacao;
    /**
     * Internal CORRECAO column with no on-screen component of its own. Loading reads it to select
     * a radio button, and saving writes 0 for rdPercAnual or 1 for rdIndice_Mensal into it.
     */
    CampoValor campoCorrecao;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JRadioButton rdIndice_Mensal;
    private JRadioButton rdPercAnual;
    private EddyNumericField txtExercicio;
    private EddyNumericField txtHonorarios;
    private JTextArea txtMsg_avista;
    private JTextArea txtMsg_parcelas;
    private EddyNumericField txtVlGuia;
    private EddyNumericField txtVlMinimo;

    /**
     * Creates every component before configuring any, then fills a BorderLayout with three areas:
     * a top strip with a separator, the editable form in pnlCentro and the button bar in pnlBaixo.
     * Every listener only forwards to a private handler further down, so behaviour changes belong
     * in those handlers.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        txtVlGuia = new EddyNumericField();
        jLabel7 = new JLabel();
        txtHonorarios = new EddyNumericField();
        txtExercicio = new EddyNumericField();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        txtMsg_avista = new JTextArea();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        txtMsg_parcelas = new JTextArea();
        jLabel9 = new JLabel();
        txtVlMinimo = new EddyNumericField();
        rdPercAnual = new JRadioButton();
        rdIndice_Mensal = new JRadioButton();
        jLabel1 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Whenever the panel itself gains focus, focus is passed on to txtExercicio, the first
        // stop of the manual Tab order.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        // The strip is 23 pixels tall, and the vertical group below puts a gap of at least 21
        // above the separator, so the line sits at its bottom edge.
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Exerc\u00edcio:");

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setText("Valor da Guia:");

        txtVlGuia.setFont(new Font("Dialog", 0, 11));
        txtVlGuia.setMaximumFractionDigits(4);
        // The name is set before pnlCentro is handed to addContainer in iniciarCadastro. Nothing
        // in this class reads it back, so any use of it lies outside this class.
        txtVlGuia.setName("vl_guia");
        txtVlGuia.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtVlGuiaFocusLost(evt);
            }
        });
        // The key handlers chain focus in the order Exercicio, Guia, Honorarios, Minimo, mensagem
        // à vista, mensagem das parcelas. Each handler acts only on VK_TAB and leaves other keys
        // untouched.
        txtVlGuia.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtVlGuiaKeyPressed(evt);
            }
        });

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("Honor\u00e1rio (%):");

        txtHonorarios.setFont(new Font("Dialog", 0, 11));
        txtHonorarios.setMaximumFractionDigits(4);
        txtHonorarios.setName("vl_honorario");
        txtHonorarios.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtHonorariosFocusLost(evt);
            }
        });
        txtHonorarios.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtHonorariosKeyPressed(evt);
            }
        });

        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new Font("Dialog", 0, 11));
        txtExercicio.setMaximumFractionDigits(4);
        // Apart from case, the name matches the key column ID_EXERCICIO that iniciarCadastro
        // registers.
        txtExercicio.setName("id_exercicio");
        txtExercicio.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtExercicioFocusLost(evt);
            }
        });
        txtExercicio.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtExercicioKeyPressed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        // The two titled panels hold the free-text messages for the single à vista payment and for
        // the remaining instalments.
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Mensagem da parcela \u00e1 vista", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 10)));
        jPanel1.setFont(new Font("Dialog", 0, 11));

        txtMsg_avista.setColumns(20);
        txtMsg_avista.setFont(new Font("Dialog", 0, 11));
        txtMsg_avista.setRows(5);
        txtMsg_avista.setName("msg_a_vista");
        txtMsg_avista.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtMsg_avistaKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(txtMsg_avista);

        // jPanel1's scroll pane gets a fixed width of 442, and jPanel2's gets 443 wide and 73
        // high; the flexible trailing gaps absorb any extra space.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 442, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(21, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Mensagem das demais parcelas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 10)));
        jPanel2.setFont(new Font("Dialog", 0, 10));

        txtMsg_parcelas.setColumns(20);
        txtMsg_parcelas.setFont(new Font("Dialog", 0, 11));
        txtMsg_parcelas.setRows(5);
        // No key listener is added to txtMsg_parcelas, so the manual Tab chain ends here.
        txtMsg_parcelas.setName("msg_parcela");
        jScrollPane2.setViewportView(txtMsg_parcelas);

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 443, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(17, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(15, Short.MAX_VALUE))
        );

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Valor m\u00ednimo das parcelas:");

        txtVlMinimo.setFont(new Font("Dialog", 0, 11));
        txtVlMinimo.setMaximumFractionDigits(4);
        txtVlMinimo.setName("vl_minimo");
        txtVlMinimo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtVlMinimoFocusLost(evt);
            }
        });
        txtVlMinimo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtVlMinimoKeyPressed(evt);
            }
        });

        rdPercAnual.setBackground(Color.white);
        // Both radios share buttonGroup1 and rdPercAnual starts selected. salvarRegistro tests
        // only rdPercAnual, so any state in which it is not selected is saved as CORRECAO 1.
        buttonGroup1.add(rdPercAnual);
        rdPercAnual.setFont(new Font("Dialog", 0, 11));
        rdPercAnual.setSelected(true);
        rdPercAnual.setText("Percentual Anual");

        rdIndice_Mensal.setBackground(Color.white);
        buttonGroup1.add(rdIndice_Mensal);
        rdIndice_Mensal.setFont(new Font("Dialog", 0, 11));
        rdIndice_Mensal.setText("Indice Mensal");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Corre\u00e7\u00e3o:");

        // Lays out two label and field columns at the top (Exercício and Valor da Guia on the
        // left, Honorário and Valor mínimo on the right), then the Correção radio row, then the
        // two message panels stacked at full width.
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel3)
                            .add(jLabel6))
                        .add(1, 1, 1)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, txtVlGuia, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, txtExercicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(82, 82, 82)
                                .add(jLabel7))
                            .add(pnlCentroLayout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel9)))
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, txtHonorarios, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(1, 1, 1)
                                .add(txtVlMinimo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(30, 30, 30)
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(rdPercAnual)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(rdIndice_Mensal))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(1, 1, 1))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtHonorarios, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(jLabel3)
                                .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(jLabel7))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                            .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(txtVlGuia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(jLabel9)
                                .add(txtVlMinimo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(jLabel6)))
                .add(18, 18, 18)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(rdPercAnual)
                    .add(rdIndice_Mensal))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(17, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        // The label names F4 while the mnemonic is Alt+F. Both the click and eventoF4 end in
        // salvarRegistro(false).
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The flexible leading gap of at least 132 pushes the three buttons to the right edge, in
        // the order Salvar & Novo, Salvar & Fechar, Cancelar.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(132, Short.MAX_VALUE)
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void formFocusGained(FocusEvent evt) {
        txtExercicio.requestFocus();
    }

    /**
     * Each button handler delegates to the matching eventoF method, so a click and any other
     * caller of those methods share one code path.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        eventoF3();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    private void txtVlGuiaFocusLost(FocusEvent evt) {
    }

    private void txtVlGuiaKeyPressed(KeyEvent evt) {
        // Only the key code is tested. Shift+Tab reports the same VK_TAB code, so it also moves
        // forward to txtHonorarios.
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            txtHonorarios.requestFocus();
        }
    }

    private void txtHonorariosFocusLost(FocusEvent evt) {
    }

    private void txtHonorariosKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            txtVlMinimo.requestFocus();
        }
    }

    private void txtExercicioFocusLost(FocusEvent evt) {
    }

    private void txtExercicioKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            txtVlGuia.requestFocus();
        }
    }

    private void txtMsg_avistaKeyPressed(KeyEvent evt) {
        // Moves from the first text area to txtMsg_parcelas, the last stop in the chain.
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            txtMsg_parcelas.requestFocus();
        }
    }

    private void txtVlMinimoFocusLost(FocusEvent evt) {
    }

    private void txtVlMinimoKeyPressed(KeyEvent evt) {
        // Moves from the last numeric field into the first message area.
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            txtMsg_avista.requestFocus();
        }
    }

    /**
     * A null valorChavePrimaria opens the form for a new row; a non-null array loads the existing
     * row with that key. initComponents must run first, because iniciarCadastro hands pnlCentro to
     * the base class and selects a radio button, and those references are null until
     * initComponents creates them.
     */
    public ParametrosCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        // Focus is requested last, so the cursor starts in the key field once the form is fully
        // built and, in edit mode, filled.
        txtExercicio.requestFocus();
    }

    /**
     * Registers the table name and the key column before setValor receives the key values and
     * before any row is loaded. Only whether the array is null decides between insert and update;
     * its contents are not checked here.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA_PARAMETRO");
        super.getChavePrimaria().addCampo("ID_EXERCICIO", Types.INTEGER, null);

        super.setValor(valorChavePrimaria);
        campoCorrecao = super.addCampoInterno("CORRECAO", Types.INTEGER, null);

        // Only pnlCentro is handed over, because it holds every editable field; the top and bottom
        // strips carry no data.
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            // Only this branch loads data. A new record keeps the rdPercAnual default set in
            // initComponents.
            operacao = TipoOperacao.alteracao;
            // The row is loaded before CORRECAO is tested below, so the test sees whatever the
            // load left in campoCorrecao.
            super.preencherCampos(true);
            // A stored 0 selects rdPercAnual, and any other integer, such as 1 or 2, selects
            // rdIndice_Mensal. The cast expects getValor to yield an Integer.
            if ((Integer) campoCorrecao.getValor() == 0) {//anual
                rdPercAnual.setSelected(true);

            } else {
                rdIndice_Mensal.setSelected(true);

            }
        }
    }

    /**
     * Saves, then prepares a blank form for another insert.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }

    /**
     * Saves, then closes the form.
     */
    protected void eventoF4() {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        // Cancel closes without saving but still goes through fechar, so the callback fires just
        // as it does after Salvar & Fechar.
        cancelar();
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Validation runs first and, when it fails, returns after showing its own message.
     * campoCorrecao is set before gerarSqlInsercao or gerarSqlAlteracao runs, so it holds the
     * current radio choice when the statement is built. The outcome is judged by row count: an
     * update that touches 1 row commits, 0 rows throws and is rolled back, and 2 rows is rolled
     * back and reported as multiple rows affected.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        // Starts at 0, so an operacao that matches neither case below falls into the not-saved
        // branch.
        int registrosAfetados = 0;
        String sql;
        // rdPercAnual gives 0 and anything else gives 1, which agrees with the zero or nonzero
        // test iniciarCadastro applies when loading.
        if (rdPercAnual.isSelected()) {
            campoCorrecao.setValor(0);
        } else {
            campoCorrecao.setValor(1);
        }
        try {
            switch (operacao) {
                case insercao:
                    sql = super.gerarSqlInsercao();
                    // Both branches run their SQL on the same transaction from getTransacao, and
                    // that transaction is then committed or rolled back below.
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

            }
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // Rollback is wrapped on its own, so a failure while rolling back is only printed and
            // the original exception e is still reported.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            // Returning here keeps the form open with the user's input and the same operacao, so
            // the user can correct the values and save again.
            return;
        }

        // Reached only after a commit of exactly one row.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }

    }

    /**
     * Mirrors the constructor's new-row path by setting operacao to insercao and the key to null.
     * It then clears the fields and calls novaTransacao before the next save. The radio buttons
     * are not touched, so the last correction choice carries over to the next record.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtExercicio.setText("");
        txtVlGuia.setText("");
        txtHonorarios.setText("");
        txtMsg_avista.setText("");
        txtMsg_parcelas.setText("");
        novaTransacao();
        txtExercicio.requestFocus();
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Only txtVlGuia and txtHonorarios are required. A field counts as empty only when its text
     * length is 0, so a single space passes. The method stops at the first empty field, so at most
     * one message appears per attempt.
     */
    private boolean permitirSalvar() {
        if (txtVlGuia.getText().length() == 0) {
            Util.mensagemErro("É necessário digitar um valor para a guia de pagamento!");
            return false;
        }
        if (txtHonorarios.getText().length() == 0) {
            Util.mensagemErro("É necessário digitar um valor para os honorários");
            return false;
        }

        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
